/*
 * Stand-in for Alipay's secure-pay client (the billing service; not part of this project).
 *
 * pay() checks the merchant's order signature (PartnerConfig.RSA_PUBLIC) and answers through the
 * Handler (message what, obj = the result text):
 *   - bad or missing order signature: resultStatus={4001};memo={order data error};result={}
 *   - otherwise UNPAID, the user left:  resultStatus={6001};memo={user left};result={}
 * It never answers paid on its own.
 *
 * Test hook: a test may call MobileSecurePayer.answerNextPayPaid() itself; the next pay() with a
 * good order then answers resultStatus={9000};memo={};result={<order>&success="true"&sign_type="RSA"&sign="..."}
 * signed with this service's key (checked by ResultChecker against PartnerConfig.RSA_ALIPAY_PUBLIC).
 * The hook is used up by that one answer. Even then the SDK reports a purchase to the game only
 * when the game server says the order is paid. No app code calls the hook.
 */
package com.alritra.gamesdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.net.URLDecoder;

public class MobileSecurePayer {
	static String TAG = MobileSecurePayer.class.getSimpleName();

	/** This service's result-signing key pair (public part published as PartnerConfig.RSA_ALIPAY_PUBLIC). */
	static final String SERVICE_PUBLIC;
	private static final String SERVICE_PRIVATE;

	static {
		String[] pair = Rsa.newKeyPair();
		SERVICE_PUBLIC = pair[0];
		SERVICE_PRIVATE = pair[1];
	}

	private static volatile boolean paidNext = false;

	/** Test hook: the next pay() with a good order answers paid (9000). Only tests call this. */
	public static void answerNextPayPaid() {
		paidNext = true;
	}

	public boolean pay(String info, Handler handler, int what, Activity activity) {
		String result;
		String order = checkedOrder(info);
		if (order == null) {
			result = "resultStatus={4001};memo={order data error};result={}";
		} else if (paidNext) {
			paidNext = false;
			String paid = order + "&success=\"true\"";
			result = "resultStatus={9000};memo={};result={" + paid + "&sign_type=\"RSA\"&sign=\""
					+ Rsa.sign(paid, SERVICE_PRIVATE) + "\"}";
		} else {
			result = "resultStatus={6001};memo={user left};result={}";
		}
		Log.d(TAG, "pay answer " + result.substring(0, result.indexOf(';')));
		handler.sendMessage(handler.obtainMessage(what, result));
		return true;
	}

	/** The order text when its merchant signature is good, else null. */
	private static String checkedOrder(String info) {
		if (info == null) {
			return null;
		}
		int signType = info.indexOf("&sign_type=");
		int signStart = info.indexOf("&sign=\"");
		if (signType < 0 || signStart < 0 || !info.endsWith("\"")) {
			return null;
		}
		String order = info.substring(0, signType);
		try {
			String sign = URLDecoder.decode(info.substring(signStart + 7, info.length() - 1), "UTF-8");
			return Rsa.doCheck(order, sign, PartnerConfig.RSA_PUBLIC) ? order : null;
		} catch (Exception e) {
			return null;
		}
	}
}
