/*
 * Starts AlriTra SDK calls for purchases, the diamond list, the product list, diamond payment,
 * diamond consumption and direct coin purchase. Each call is given a callback that answers the
 * native game later, never from the method itself. Each callback either reads fields from the
 * server's result JSON into a MapTool with a protocol command and sends its JSON string through
 * onCallNativeFunction, or hands the raw message to returnFailedInfor with a failure command. The
 * callbacks share no state; the only field is the lazily created shared instance.
 */
package com.alritra.libs.game.pay;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards AlriTra SDK results to the native layer as JSON commands through NativeOut.
 */
public class PayCallWrapper {

	private static final String TAG = "PayCallWrapper";
	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static PayCallWrapper instance = null;

	public static PayCallWrapper getInstance() {
		if (instance == null) {
			instance = new PayCallWrapper();
		}
		return instance;
	}

	public void pay(String buttonId, String orderName, String orderId) {

		// resultCode 0 means paid, -1 cancelled and -2 failed; any other code sends nothing to the
		// game. The success and cancel replies carry only the command, while the failed reply also
		// passes resultMsg.
		AlriTra.pay(buttonId, orderName, orderId, new AlriTra.PurchaseListener() {
			@Override
			public void onComplete(int resultCode, String resultMsg) {
				try {
					if (resultCode == 0) {
						Log.d(TAG, "pay success and message is " + resultMsg);
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.buy_success_ret);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} else if (resultCode == -2) {
						Log.d(TAG, "pay failed and message is " + resultMsg);
						NativeOut.returnFailedInfor(resultMsg,
								NativeOut.nativeOutProtocol.buy_failed_ret);
					} else if (resultCode == -1) {
						Log.d(TAG, "pay cancel and message is " + resultMsg);
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.buy_back_ret);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					}
				} catch (JSONException e) {
					// A JSONException while building the reply is only printed, so the game gets
					// no reply for this purchase.
					e.printStackTrace();
				}

			}
		});
	}

	public void requestDiamondList() {
		AlriTra.requestDiamondList(new AlriTra.DiamondCallback() {

			@Override
			public void onSuccess(int resultCode, String resultMsg) {
				Log.d(TAG, "requestDiamondList onSuccess and message is " + resultMsg);
				try {
					// resultMsg must hold a result object; if it is missing or cannot be parsed,
					// the exception is printed and no reply is sent, since onFailure is not called
					// in that case.
					JSONObject json = Http.parseJson(resultMsg);
					JSONObject result = json.getJSONObject("result");
					// Stays null when result has no diamonds key, and is still set under diamonds
					// in the success reply.
					JSONArray array = null;
					if (result.has("diamonds")) {
						array = result.getJSONArray("diamonds");
					}
					MapTool mapobj = new MapTool();
					mapobj.setCmd(NativeOut.nativeOutProtocol.request_diamond_list_success_ret);
					mapobj.set("diamonds", array);
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int resultCode, String resultMsg) {
				Log.d(TAG, "requestDiamondList onFailure and message is " + resultMsg);
				// The SDK's raw message goes on as is, under a command used only for this failure.
				NativeOut.returnFailedInfor(resultMsg, NativeOut.nativeOutProtocol.request_diamond_list_failed_ret);
			}
		});
	}

	/**
	 * One reply either way: get_product_list_ret with errorCode 0 and the products, or with the
	 * server's errorCode and errorInf.
	 */
	public void getProductList() {
		AlriTra.getProductList(new AlriTra.DiamondCallback() {

			@Override
			public void onSuccess(int resultCode, String resultMsg) {
				Log.d(TAG, "getProductList onSuccess and message is " + resultMsg);
				try {
					// optJSONArray gives null when products is absent or not an array, so the
					// reply still goes out with errorCode 0.
					JSONObject json = Http.parseJson(resultMsg).getJSONObject("result");
					MapTool mapobj = new MapTool();
					mapobj.setCmd(NativeOut.nativeOutProtocol.get_product_list_ret);
					mapobj.set("errorCode", 0);
					mapobj.set("products", json.optJSONArray("products"));
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					// A missing or malformed result is only printed, so no get_product_list_ret
					// reaches the game in that case.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int resultCode, String resultMsg) {
				Log.d(TAG, "getProductList onFailure and message is " + resultMsg);
				// Failure reuses the success command, so the game must read the error code, not
				// the command, to tell the two apart.
				NativeOut.returnFailedInfor(resultMsg, NativeOut.nativeOutProtocol.get_product_list_ret);
			}
		});
	}

	public void payDiamond(String diamondId, String diamondCount, String diamondName, String diamondPrice,
			String appInfo, boolean showSuccDialog) {

		// Same code mapping as pay: 0 success, -1 back, -2 failed, other codes ignored; appInfo
		// and showSuccDialog go straight to the SDK.
		AlriTra.payDiamond(diamondId, diamondCount, diamondName, diamondPrice, appInfo, showSuccDialog, new AlriTra.PurchaseListener() {

			@Override
			public void onComplete(int resultCode, String resultMsg) {
				try {
					if (resultCode == 0) {
						Log.d(TAG, "payDiamond success and message is " + resultMsg);
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.pay_diamond_success_ret);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} else if (resultCode == -2) {
						Log.d(TAG, "payDiamond failed and message is " + resultMsg);
						NativeOut.returnFailedInfor(resultMsg,
								NativeOut.nativeOutProtocol.pay_diamond_failed_ret);
					} else if (resultCode == -1) {
						Log.d(TAG, "payDiamond cancel and message is " + resultMsg);
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.pay_diamond_back_ret);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void consumeDiamond(String prodId, String prodName, String prodCount, String prodPrice, String appInfo) {
		AlriTra.consumeDiamond(prodId, prodName, prodCount, prodPrice, appInfo, new AlriTra.PurchaseListener() {

			@Override
			public void onComplete(int resultCode, String resultMsg) {
				try {
					// Unlike pay, every nonzero code, not just -2, gets the failed reply.
					if (resultCode == 0) {
						Log.d(TAG, "consumeDiamond success and message is " + resultMsg);
						// Each field falls back to an empty string or 0 when absent, but a present
						// non-numeric value for an int field throws, and the game then gets the
						// failed reply with the server's code and info.
						JSONObject json = Http.parseJson(resultMsg);
						JSONObject result = json.getJSONObject("result");
						String orderId = "";
						if (result.has("orderId")) {
							orderId = result.getString("orderId");
						}
						// For a result of {"orderId":"A1","leftCoin":40}, the reply has orderId
						// A1, leftCoin 40, and every other field "" or 0.
						int leftCoin = 0;
						if (result.has("leftCoin")) {
							// getInt also accepts numeric strings and truncates decimals, so "7"
							// and 7.9 both give 7.
							leftCoin = result.getInt("leftCoin");
						}
						// appInfo, prodCount, prodPrice and prodId here shadow the method's
						// parameters, so the reply reports the server's values, not the caller's;
						// prodCount and prodPrice also become ints.
						String appInfo = "";
						if (result.has("appInfo")) {
							appInfo = result.getString("appInfo");
						}
						String time = "";
						if (result.has("time")) {
							time = result.getString("time");
						}
						int userId = 0;
						if (result.has("userId")) {
							userId = result.getInt("userId");
						}
						int prodCount = 0;
						if (result.has("prodCount")) {
							prodCount = result.getInt("prodCount");
						}
						String clientId = "";
						if (result.has("clientId")) {
							clientId = result.getString("clientId");
						}
						int prodPrice = 0;
						if (result.has("prodPrice")) {
							prodPrice = result.getInt("prodPrice");
						}
						String prodId = "";
						if (result.has("prodId")) {
							prodId = result.getString("prodId");
						}
						int appId = 0;
						if (result.has("appId")) {
							appId = result.getInt("appId");
						}
						int consumeCoin = 0;
						if (result.has("consumeCoin")) {
							consumeCoin = result.getInt("consumeCoin");
						}
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.consume_diamond_success_ret);
						mapobj.set("orderId", orderId);
						mapobj.set("leftCoin", leftCoin);
						mapobj.set("appInfo", appInfo);
						mapobj.set("time", time);
						mapobj.set("userId", userId);
						mapobj.set("prodCount", prodCount);
						mapobj.set("clientId", clientId);
						mapobj.set("prodPrice", prodPrice);
						mapobj.set("prodId", prodId);
						mapobj.set("appId", appId);
						mapobj.set("consumeCoin", consumeCoin);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} else {
						Log.d(TAG, "payDiamond failed and message is " + resultMsg);
						NativeOut.returnFailedInfor(resultMsg, NativeOut.nativeOutProtocol.consume_diamond_failed_ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any throw in the success branch, such as a missing result object, still
					// reaches the game as a failed reply carrying resultMsg.
					NativeOut.returnFailedInfor(resultMsg, NativeOut.nativeOutProtocol.consume_diamond_failed_ret);
				}

			}
		});

	}

	public void buyCoinDirect(String prodId, String prodName, String prodCount, String prodPrice, String appInfo) {
		AlriTra.buyCoinDirect(prodId, prodName, prodCount, prodPrice, appInfo, new AlriTra.PurchaseListener() {

			@Override
			public void onComplete(int resultCode, String resultMsg) {
				try {
					// As in consumeDiamond, nonzero codes and any exception below both end in
					// buy_coin_direct_failed_ret.
					if (resultCode == 0) {
						Log.d(TAG, "buyCoinDirect success and message is " + resultMsg);
						JSONObject json = Http.parseJson(resultMsg);
						JSONObject result = json.getJSONObject("result");
						// The record sits at result.consumemo.result; if any level is missing,
						// getJSONObject throws and the game gets the failed reply instead.
						JSONObject consumemo = result.getJSONObject("consumemo");
						JSONObject record = consumemo.getJSONObject("result");
						String orderId = "";
						if (record.has("orderId")) {
							orderId = record.getString("orderId");
						}
						int leftCoin = 0;
						if (record.has("leftCoin")) {
							leftCoin = record.getInt("leftCoin");
						}
						String appInfo = "";
						if (record.has("appInfo")) {
							appInfo = record.getString("appInfo");
						}
						String time = "";
						if (record.has("time")) {
							time = record.getString("time");
						}
						int userId = 0;
						if (record.has("userId")) {
							userId = record.getInt("userId");
						}
						int prodCount = 0;
						if (record.has("prodCount")) {
							prodCount = record.getInt("prodCount");
						}
						String clientId = "";
						if (record.has("clientId")) {
							clientId = record.getString("clientId");
						}
						int prodPrice = 0;
						if (record.has("prodPrice")) {
							prodPrice = record.getInt("prodPrice");
						}
						String prodId = "";
						if (record.has("prodId")) {
							prodId = record.getString("prodId");
						}
						int appId = 0;
						if (record.has("appId")) {
							appId = record.getInt("appId");
						}
						int consumeCoin = 0;
						if (record.has("consumeCoin")) {
							consumeCoin = record.getInt("consumeCoin");
						}
						// The eleven fields mirror consumeDiamond's reply; as there, the locals
						// shadow the parameters, so the server's values are sent under this
						// method's own success command.
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.buy_coin_direct_success_ret);
						mapobj.set("orderId", orderId);
						mapobj.set("leftCoin", leftCoin);
						mapobj.set("appInfo", appInfo);
						mapobj.set("time", time);
						mapobj.set("userId", userId);
						mapobj.set("prodCount", prodCount);
						mapobj.set("clientId", clientId);
						mapobj.set("prodPrice", prodPrice);
						mapobj.set("prodId", prodId);
						mapobj.set("appId", appId);
						mapobj.set("consumeCoin", consumeCoin);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} else {
						Log.d(TAG, "payDiamond failed and message is " + resultMsg);
						NativeOut.returnFailedInfor(resultMsg,
								NativeOut.nativeOutProtocol.buy_coin_direct_failed_ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
					NativeOut.returnFailedInfor(resultMsg, NativeOut.nativeOutProtocol.buy_coin_direct_failed_ret);
				}

			}
		});

	}

}
