/*
 * A lazily created singleton that starts Alipay payments on the activity's UI thread. Each call
 * builds a fresh AlipayApi, so order fields never carry over between payments.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;

import com.alritra.gamesdk.alipay.AlipayApi;

public class AliPay {
	private static AliPay aliPay = null;

	public static AliPay getIns() {
		if (aliPay == null) {
			aliPay = new AliPay();
		}
		return aliPay;
	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderId
	 * @param act
	 * @param price
	 * @param goodsName
	 * */
	public void alipayPurchase(final Activity act,final String orderId, final String goodsName, final String price) {
		// The no-argument Handler inside AlipayApi binds to the looper of the thread that
		// constructs it, so building it here delivers pay results on the main thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlipayApi api = new AlipayApi(act);
				api.toPay(orderId, goodsName, price, AlriTra.ALIPAY_CALLBACK_URL);
			}
		});
	}
	public void alipay360Purchase(final Activity act,final String payData, final String orderId) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlipayApi api = new AlipayApi(act);
				api.toPayWithPayData(payData,orderId);
			}
		});
	}
}
