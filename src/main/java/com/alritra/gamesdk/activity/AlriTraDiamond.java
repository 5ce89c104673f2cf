package com.alritra.gamesdk.activity;

import android.os.Bundle;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.util.AlriTraResponse;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Asks the game server whether an order is paid; only "paid" reports success.
 */
public class AlriTraDiamond {
	static String TAG = AlriTraDiamond.class.getSimpleName();
	static final String NET_ERROR = "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}";

	/** The order's status to the purchase listener: 0 when the server says paid, else -2. */
	public static void queryOrderStatus(String orderId) {
		Bundle parameters = new Bundle();
		Util.packArgs(parameters);
		parameters.putString("orderId", orderId);
		Util.sendMsg(AlriTraServer.ORDER_STATUS, parameters, true, new Util.RequestListener() {
			@Override
			public void onIOException(IOException e) {
				AlriTra.getPurchaseListener().onComplete(-2, NET_ERROR);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				AlriTra.getPurchaseListener().onComplete(-2, NET_ERROR);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				AlriTra.getPurchaseListener().onComplete(-2, NET_ERROR);
			}

			@Override
			public void onComplete(String serverUrl, String response) {
				Http.logd(TAG, "order status: " + response);
				AlriTra.getPurchaseListener().onComplete(isPaid(response) ? 0 : -2, response);
			}
		}, AlriTra.BACKUPURLS);
	}

	/** True when response is the server's order-status reply saying the order is paid. */
	public static boolean isPaid(String response) {
		try {
			return new AlriTraResponse(response).getCode() == 0
					&& "paid".equals(new JSONObject(response).getJSONObject("result").optString("status"));
		} catch (Exception e) {
			return false;
		}
	}
}
