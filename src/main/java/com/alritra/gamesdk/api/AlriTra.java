/*
 * A static facade over the SDK. init stores the game activity, the ids and the server-derived
 * URLs, and later calls read that shared static state, so init has to run first. Server calls go
 * through request, which adds the common arguments and sends with BACKUPURLS. It turns the reply
 * into a code, -2 on network failure, before a per-callback adapter splits success from failure.
 * Login and pay keep the caller's listener in a static field that SDK screens and
 * sdkPurchaseListener read later, so each new call replaces the previous listener.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alritra.gamecenter.android.LoginConfig;
import com.alritra.gamecenter.android.SNSLogin;
import com.alritra.gamecenter.android.ThirdSDKConfig;
import com.alritra.gamesdk.activity.AlriTraActivity;
import com.alritra.gamesdk.activity.AlriTraDiamond;
import com.alritra.gamesdk.activity.AlriTraGuestLoginActivity;
import com.alritra.gamesdk.activity.AlriTraLogin;
import com.alritra.gamesdk.activity.AlriTraMainActivity;
import com.alritra.gamesdk.config.AlriTraInterface.FriendCallback;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.gamesdk.util.AlriTraResponse;
import com.alritra.gamesdk.util.AppIdRelation;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK facade: login, profile and friends, pay, the SDK's screens. All server calls go to SERVER.
 */
public class AlriTra {
	static String TAG = AlriTra.class.getSimpleName();
	/**
	 * This body is handed to callbacks when no server answer arrives. Its result.code of -2
	 * matches the code passed alongside it.
	 */
	static final String NET_ERROR = "{'result':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}";

	public static String SERVER = null;
	public static String ALIPAY_CALLBACK_URL = null;
	public static String SD_ALIPAY_CALLBACK_URL = null;
	public static String API_REGISTER_AKEY_URL_SHEDIAO = null;
	public static String API_CHANGE_GUEST_PASSWORD_URL = null;
	/**
	 * A list of alternative server URLs passed to every Util.sendMsg call here. init does not fill
	 * it.
	 */
	public static List<String> BACKUPURLS = new ArrayList<String>();
	public static HttpListener _httpListener = null;

	/** The game activity at index 0, then the SDK's open screens. */
	public static List<Activity> stackList = new ArrayList<Activity>();

	public static String _mac = "";
	public static String _IMEI = "";
	public static String _androidId = "";
	public static String _realName = null;
	public static String _avatar = null;
	public static String authInfo = null;
	public static String[] userInfo = null;
	/** -1 before any login; 0 guest. */
	public static int userType = -1;
	public static boolean isAlriTraView = false;
	public static boolean isNewPay = true;

	private static Activity _act = null;
	private static int _appId = 0;
	private static String _clientId = null;
	private static String _authCode = null;
	private static int _uid = 0;

	/**
	 * Each call that takes a listener replaces the matching field, and the SDK screens read them
	 * back through the getters. None of them is cleared in this class.
	 */
	private static LoginListener _loginListener = null;
	private static guestUpgradeListener _guestUpgradeListener = null;
	private static guestUpgradeListener _editPasswordListener = null;
	private static showForumListener _showForumListener = null;
	private static PurchaseListener _purchaseListener = null;
	/**
	 * Set from the create-order reply. It is read when the payment client reports "payFinish", to
	 * query that order's status.
	 */
	private static String _orderId = null;
	/**
	 * Only payDiamond can turn the success toast on; pay resets it to false.
	 */
	private static boolean _showSuccDialog = false;

	private static Button floatButton = null;
	private static BroadcastReceiver homeKeyReceiver = null;

	public interface LoginListener {
		void onSuccess(int code, String result);

		void onFailure(int code, String result);

		void onBack();
	}

	public interface guestUpgradeListener {
		void onSuccess(int code, String result);

		void onFailure(int code, String result);

		void onBack();
	}

	public interface UserInfoCallback {
		void onSuccess(int stateCode, String resultString);

		void onFailure(int stateCode, String resultString);
	}

	public interface PurchaseListener {
		void onComplete(int resultCode, String resultMsg);
	}

	public interface DiamondCallback {
		void onSuccess(int resultCode, String resultMsg);

		void onFailure(int resultCode, String resultMsg);
	}

	public interface thirdExtendCallback {
		void onSucc(int stateCode, String result);

		void onFail(int stateCode, String result);
	}

	public interface showForumListener {
		void onBack();
	}

	/** Sees each request (url and parameters) before it is sent. */
	public interface HttpListener {
		void onHttp(String request);
	}

	/** A server reply: code is result.code / error.code (-2 when the request failed). */
	interface Reply {
		void onReply(int code, String response);
	}

	// ---------------- state ----------------

	public static void init(Activity act, int appId, String clientId, String server) {
		_act = act;
		_appId = appId;
		_clientId = clientId;
		AlriTraServer.init(server);
		SERVER = AlriTraServer.SERVER;
		ALIPAY_CALLBACK_URL = SERVER + "v1/pay/alipayNotify";
		SD_ALIPAY_CALLBACK_URL = SERVER + "v1/pay/sdAlipayNotify";
		API_REGISTER_AKEY_URL_SHEDIAO = SERVER + "v1/user/oneKeyRegister";
		API_CHANGE_GUEST_PASSWORD_URL = SERVER + "v1/user/guestPassword";
		// Index 0 holds the game activity. The first init adds it, and a later init replaces it
		// without disturbing the SDK screens stacked above it.
		if (stackList.isEmpty()) {
			stackList.add(act);
		} else {
			stackList.set(0, act);
		}
		// Device identifiers are read once here and reused by the device-account request in login.
		_mac = CMacAddr2.getins().getEncryptMac();
		_androidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			_IMEI = tm.getDeviceId();
		} catch (Exception e) {
			// newer systems give the IMEI to system apps only
			Log.d(TAG, "no IMEI: " + e);
		}
		// getDeviceId can return null as well as throw, and both cases end as "". After init,
		// _IMEI is therefore never null.
		if (_IMEI == null) {
			_IMEI = "";
		}
	}

	public static Activity getAct() {
		return _act;
	}

	/** The SDK screen on top, else the game. */
	public static Activity getCurrentAct() {
		// With the game at index 0, the last entry is the newest SDK screen. When no SDK screen is
		// open, the last entry is the game itself.
		if (stackList.isEmpty()) {
			return _act;
		}
		return stackList.get(stackList.size() - 1);
	}

	public static int getAppId() {
		return _appId;
	}

	public static String getClientId() {
		return _clientId;
	}

	public static String getDevice() {
		return CMacAddr2.getins().getMacAddress();
	}

	public static String getPhoneType() {
		return Util.getPhoneType();
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getAuthCode() {
		return _authCode;
	}

	public static void setAuthCode(String authCode) {
		_authCode = authCode;
	}

	public static int getUid() {
		return _uid;
	}

	public static void setUid(int uid) {
		_uid = uid;
	}

	/** Whether the SDK's accounts database exists on this device. */
	public static boolean hasAlritraDB(Context ctx) {
		return ctx.getDatabasePath(AlriTraDB.DB_NAME).exists();
	}

	/** Closes the request progress of the SDK screen on top. */
	public static void dialogClose() {
		Activity act = getCurrentAct();
		// An activity on top that is not an AlriTraActivity is left alone.
		if (act instanceof AlriTraActivity) {
			((AlriTraActivity) act).dialogClose();
		}
	}

	public static LoginListener getLoginListener() {
		return _loginListener;
	}

	public static guestUpgradeListener getGuestUpgradeListener() {
		return _guestUpgradeListener;
	}

	public static guestUpgradeListener getUserEditPasswordListener() {
		return _editPasswordListener;
	}

	public static showForumListener getShowForumListener() {
		return _showForumListener;
	}

	/** The SDK's own listener in front of the game's: only a paid order reaches the game as 0. */
	public static PurchaseListener getPurchaseListener() {
		return sdkPurchaseListener;
	}

	/**
	 * Order checks here reach this listener through getPurchaseListener. The game's listener gets
	 * -1 for back and 0 only for a reply the server marks paid; anything else becomes -2.
	 */
	private static final PurchaseListener sdkPurchaseListener = new PurchaseListener() {
		@Override
		public void onComplete(int resultCode, String resultMsg) {
			// A result that arrives while no game listener is set is dropped.
			if (_purchaseListener == null) {
				return;
			}
			// The marker strings are checked before the reply is parsed. For example, "payFinish"
			// starts queryOrderStatus(_orderId). Its answer comes back into this method with code
			// 0 and the reply, isPaid is checked again, and only then does the game hear 0.
			if ("onBackPressed".equals(resultMsg)) {
				_purchaseListener.onComplete(-1, resultMsg);
			} else if ("payFinish".equals(resultMsg)) {
				AlriTraDiamond.queryOrderStatus(_orderId);
			} else if (resultCode == 0 && AlriTraDiamond.isPaid(resultMsg)) {
				if (_showSuccDialog) {
					SDKToast.Toast("支付成功");
				}
				_purchaseListener.onComplete(0, resultMsg);
			} else {
				_purchaseListener.onComplete(-2, resultMsg);
			}
		}
	};

	// ---------------- login ----------------

	public static void login(LoginListener l) {
		_loginListener = l;
		// Third-party sign-in is used only when LoginConfig selects that mode and ThirdSDKConfig
		// found an adapter for the channel. Otherwise the SDK's own flow below runs.
		if (new LoginConfig().getMode() == SNSLogin.THIRD_LOGIN && ThirdSDKConfig.thirdSDK != null) {
			ThirdSDKConfig.thirdSDK.login(l);
			return;
		}
		String[] user = Util.getUserInfo();
		// A stored account needs both user[0] and user[1]. If either is missing, the
		// device-account path is used.
		if (user != null && user[0] != null && user[1] != null) {
			AlriTraLogin.loginAccount(user[0], user[1]);
		} else {
			// an account the server keeps for this device, else a new guest
			Bundle parameters = new Bundle();
			parameters.putString("appId", String.valueOf(getAppId()));
			parameters.putString("clientId", getClientId());
			parameters.putString("deviceId", getDevice());
			parameters.putString("mac", _mac);
			parameters.putString("imei", _IMEI);
			parameters.putString("androidId", _androidId);
			AlriTraGuestLoginActivity.accountByDevice(AlriTraServer.DEVICE_ACCOUNT, parameters);
		}
	}

	public static void switchLogin(LoginListener l) {
		_loginListener = l;
		showPage(AlriTraMainActivity.PAGE_LOGIN);
	}

	public static void oneKeyRegister(LoginListener l) {
		_loginListener = l;
		AlriTraGuestLoginActivity.oneKeyRegister(getCurrentAct());
	}

	public static void guestLogin(LoginListener l) {
		_loginListener = l;
		AlriTraGuestLoginActivity.guestLogin();
	}

	public static void alritraUpgrade(guestUpgradeListener gl) {
		_guestUpgradeListener = gl;
		showPage(AlriTraMainActivity.PAGE_UPGRADE);
	}

	public static void oneKeyBind(guestUpgradeListener gl) {
		_guestUpgradeListener = gl;
		showPage(AlriTraMainActivity.PAGE_BIND_PHONE);
	}

	/** The guest password dialog; its result goes to l. */
	public static void changePassword(guestUpgradeListener l) {
		_editPasswordListener = l;
		showPage(AlriTraMainActivity.PAGE_SET_PASSWORD);
	}

	// ---------------- screens ----------------

	public static void showForum(showForumListener l) {
		_showForumListener = l;
		showPage(AlriTraMainActivity.PAGE_FORUM);
	}

	public static void showCSWithParent(showForumListener l) {
		_showForumListener = l;
		showPage(AlriTraMainActivity.PAGE_CS);
	}

	/** Opens the SDK screen's page over the current activity. */
	public static void showPage(String page) {
		Activity act = getCurrentAct();
		// Every page uses the same activity class. It is launched from the top activity, so it
		// opens over any SDK screens already shown.
		act.startActivity(new Intent(act, AlriTraMainActivity.class).putExtra(AlriTraMainActivity.EXTRA_PAGE, page));
	}

	/** A small SDK button over the game; its press opens the account screen. */
	public static void OpenFloatCrossWnd() {
		final Activity act = getAct();
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Repeated calls keep the single button. HideFloatCrossWnd clears the field, so a
				// later call can add the button again.
				if (floatButton != null) {
					return;
				}
				floatButton = new Button(act);
				floatButton.setText("账号");
				floatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPage(AlriTraMainActivity.PAGE_LOGIN);
					}
				});
				act.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			}
		});
	}

	public static void HideFloatCrossWnd() {
		getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (floatButton == null) {
					return;
				}
				// The button may have no parent; the field is cleared either way.
				ViewGroup parent = (ViewGroup) floatButton.getParent();
				if (parent != null) {
					parent.removeView(floatButton);
				}
				floatButton = null;
			}
		});
	}

	/** The home key hides the floating button. */
	public static void registerHomeKeyReceiver() {
		// A second register call is ignored, so the receiver is registered at most once.
		if (homeKeyReceiver != null) {
			return;
		}
		homeKeyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_CLOSE_SYSTEM_DIALOGS fires for several reasons, and only the "homekey"
				// reason hides the button.
				if ("homekey".equals(intent.getStringExtra("reason"))) {
					HideFloatCrossWnd();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// On TIRAMISU and later the exported flag is passed explicitly, because this broadcast
		// comes from the system rather than from the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getAct().registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			getAct().registerReceiver(homeKeyReceiver, filter);
		}
	}

	public static void unregisterHomeKeyReceiver() {
		if (homeKeyReceiver != null) {
			getAct().unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
	}

	// ---------------- profile and friends ----------------

	public static void setPlatformUserInfo(String name, String truename, String address, String idcardno,
			String phonenumber, String sex, final UserInfoCallback cb) {
		Bundle p = new Bundle();
		p.putString("name", name);
		p.putString("truename", truename);
		p.putString("address", address);
		p.putString("idcardno", idcardno);
		p.putString("phonenumber", phonenumber);
		p.putString("sex", sex);
		request(AlriTraServer.SET_USER_INFO, p, userInfoReply(cb));
	}

	public static void getPlatformUserInfo(UserInfoCallback cb) {
		// The bundle starts empty; request adds the common arguments through Util.packArgs.
		request(AlriTraServer.GET_USER_INFO, new Bundle(), userInfoReply(cb));
	}

	/** Uploads the picture file at path; type 0: a cropped gallery picture, 1: one the game prepared. */
	public static void uploadHead(String path, int type, CUserInfo.IUploadHeadOb ob) {
		Bundle p = new Bundle();
		p.putString("type", String.valueOf(type));
		upload(AlriTraServer.UPLOAD_HEAD, p, path, ob);
	}

	public static void uploadLifePic(String path, CUserInfo.IUploadHeadOb ob) {
		upload(AlriTraServer.UPLOAD_LIFE_PIC, new Bundle(), path, ob);
	}

	public static void friendAdd(String friendUid, FriendCallback cb) {
		Bundle p = new Bundle();
		p.putString("friendUid", friendUid);
		request(AlriTraServer.FRIEND_ADD, p, friendReply(cb));
	}

	public static void friendDel(String friendUid, FriendCallback cb) {
		Bundle p = new Bundle();
		p.putString("friendUid", friendUid);
		request(AlriTraServer.FRIEND_DEL, p, friendReply(cb));
	}

	/** isAgree 1 accepts the request of friendId, 0 refuses it. */
	public static void friendRequestVerify(String friendId, int isAgree, FriendCallback cb) {
		Bundle p = new Bundle();
		p.putString("friendUid", friendId);
		p.putString("isAgree", String.valueOf(isAgree));
		request(AlriTraServer.FRIEND_VERIFY, p, friendReply(cb));
	}

	public static void friendList(FriendCallback cb) {
		request(AlriTraServer.FRIEND_LIST, new Bundle(), friendReply(cb));
	}

	public static void friendRequestList(FriendCallback cb) {
		request(AlriTraServer.FRIEND_REQUEST_LIST, new Bundle(), friendReply(cb));
	}

	public static void friendNearby(FriendCallback cb) {
		request(AlriTraServer.FRIEND_NEARBY, new Bundle(), friendReply(cb));
	}

	/** Posts the phone's contacts; the server answers which of them play. */
	public static void friendContact(FriendCallback cb) {
		JSONArray contacts = new JSONArray();
		Cursor c = null;
		try {
			c = getAct().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			// Each row becomes {"name":…,"phone":…}. Without the contacts permission the query
			// throws SecurityException and an empty "[]" is still posted. A JSONException midway
			// keeps the rows already read.
			while (c != null && c.moveToNext()) {
				contacts.put(new JSONObject().put("name", c.getString(0)).put("phone", c.getString(1)));
			}
		} catch (SecurityException e) {
			Log.d(TAG, "contacts not readable: " + e);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Bundle p = new Bundle();
		p.putString("contacts", contacts.toString());
		request(AlriTraServer.FRIEND_CONTACT, p, friendReply(cb));
	}

	public static void getRank(String appKey, String method, String topCount, final AlritraCallback cb) {
		Bundle p = new Bundle();
		p.putString("app_key", appKey);
		p.putString("method", method);
		p.putString("top_count", topCount);
		request(AlriTraServer.RANK, p, new Reply() {
			@Override
			public void onReply(int code, String response) {
				cb.onComplete(code, response);
			}
		});
	}

	/** Posts the last known location. */
	public static void reportLBS(final AlritraCallback cb) {
		Location loc = null;
		try {
			LocationManager lm = (LocationManager) getAct().getSystemService(Context.LOCATION_SERVICE);
			// Enabled providers are tried in the order getProviders returns them, and the first
			// non-null last-known fix is used. No new fix is requested.
			for (String provider : lm.getProviders(true)) {
				loc = lm.getLastKnownLocation(provider);
				if (loc != null) {
					break;
				}
			}
		} catch (SecurityException e) {
			Log.d(TAG, "location not readable: " + e);
		}
		// With no fix, or no permission, the callback gets -1 at once and no request is sent.
		if (loc == null) {
			cb.onComplete(-1, "{'result':{'code':-1,'info':'\u65e0\u6cd5\u83b7\u53d6\u4f4d\u7f6e'}}");
			return;
		}
		Bundle p = new Bundle();
		p.putString("latitude", String.valueOf(loc.getLatitude()));
		p.putString("longitude", String.valueOf(loc.getLongitude()));
		request(AlriTraServer.REPORT_LBS, p, new Reply() {
			@Override
			public void onReply(int code, String response) {
				cb.onComplete(code, response);
			}
		});
	}

	/** The SMS composer with an invitation. */
	public static void inviteFriend() {
		String text = "我正在玩" + AppIdRelation.getGameName(String.valueOf(getAppId())) + "，快来和我一起玩吧！";
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		try {
			// ActivityNotFoundException covers devices with no app for the smsto: scheme; the user
			// sees a toast instead.
			getCurrentAct().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SDKToast.Toast("没有可以发送短信的应用");
		}
	}

	// ---------------- pay ----------------

	/** Buys the product buttonId: an order on the server, then the Alipay client. */
	public static void pay(String buttonId, String orderName, String orderId, PurchaseListener l) {
		Bundle p = new Bundle();
		p.putString("buttonId", buttonId);
		p.putString("orderName", orderName);
		p.putString("orderId", orderId);
		// pay never shows the success toast, unlike payDiamond called with showSuccDialog true.
		_showSuccDialog = false;
		purchase(p, l);
	}

	public static void payDiamond(String diamondId, String diamondCount, String diamondName, String diamondPrice,
			String appInfo, boolean showSuccDialog, PurchaseListener l) {
		Bundle p = new Bundle();
		p.putString("diamondId", diamondId);
		p.putString("diamondCount", diamondCount);
		p.putString("diamondName", diamondName);
		p.putString("diamondPrice", diamondPrice);
		p.putString("appInfo", appInfo);
		_showSuccDialog = showSuccDialog;
		purchase(p, l);
	}

	private static void purchase(Bundle p, final PurchaseListener l) {
		// Stored before the order request, so that sdkPurchaseListener can reach the game's
		// listener when the payment client reports back.
		_purchaseListener = l;
		request(AlriTraServer.CREATE_ORDER, p, new Reply() {
			@Override
			public void onReply(int code, String response) {
				// A failed order creation goes straight to l with -2, bypassing
				// sdkPurchaseListener. On success, result.orderId must be present; a missing one
				// throws JSONException, which also reports -2. Missing name and price default to
				// "".
				if (code != 0) {
					l.onComplete(-2, response);
					return;
				}
				try {
					JSONObject order = new JSONObject(response).getJSONObject("result");
					_orderId = order.getString("orderId");
					AliPay.getIns().alipayPurchase(getAct(), _orderId, order.optString("name"), order.optString("price"));
				} catch (JSONException e) {
					l.onComplete(-2, response);
				}
			}
		});
	}

	/** Spends diamonds on a product: 0 when the server takes them, else -2. */
	public static void consumeDiamond(String prodId, String prodName, String prodCount, String prodPrice,
			String appInfo, PurchaseListener l) {
		// These calls do not pass through sdkPurchaseListener's paid check. Only the reply's code
		// decides the result.
		request(AlriTraServer.CONSUME_DIAMOND, prodArgs(prodId, prodName, prodCount, prodPrice, appInfo), purchaseReply(l));
	}

	public static void buyCoinDirect(String prodId, String prodName, String prodCount, String prodPrice,
			String appInfo, PurchaseListener l) {
		request(AlriTraServer.BUY_COIN_DIRECT, prodArgs(prodId, prodName, prodCount, prodPrice, appInfo), purchaseReply(l));
	}

	public static void requestDiamondList(DiamondCallback cb) {
		request(AlriTraServer.DIAMOND_LIST, new Bundle(), diamondReply(cb));
	}

	public static void getProductList(DiamondCallback cb) {
		request(AlriTraServer.PRODUCT_LIST, new Bundle(), diamondReply(cb));
	}

	private static Bundle prodArgs(String prodId, String prodName, String prodCount, String prodPrice, String appInfo) {
		Bundle p = new Bundle();
		p.putString("prodId", prodId);
		p.putString("prodName", prodName);
		p.putString("prodCount", prodCount);
		p.putString("prodPrice", prodPrice);
		p.putString("appInfo", appInfo);
		return p;
	}

	// ---------------- requests ----------------

	/** One signed server call with the user's credentials. */
	static void request(String url, Bundle parameters, final Reply reply) {
		// packArgs runs before the send and adds the common arguments to the caller's own bundle.
		Util.packArgs(parameters);
		Util.sendMsg(url, parameters, true, new Util.RequestListener() {
			@Override
			public void onIOException(IOException e) {
				reply.onReply(-2, NET_ERROR);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				reply.onReply(-2, NET_ERROR);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				reply.onReply(-2, NET_ERROR);
			}

			@Override
			public void onComplete(String serverUrl, String response) {
				// The reply's own code decides the result. All three exception cases collapse to
				// -2 with NET_ERROR, so callers cannot tell them apart.
				reply.onReply(new AlriTraResponse(response).getCode(), response);
			}
		}, BACKUPURLS);
	}

	/** A multipart post of file (a plain form when file is empty). */
	private static void upload(final String url, final Bundle parameters, final String file,
			final CUserInfo.IUploadHeadOb ob) {
		Util.packArgs(parameters);
		// The post runs on a new thread, since network I/O is not allowed on the main thread. The
		// result is then moved to the UI thread for ob.
		new Thread() {
			@Override
			public void run() {
				String response = null;
				try {
					response = Http.openUrl(url, "POST", parameters, file);
				} catch (IOException e) {
					Http.logd(TAG, "upload failed: " + e);
				}
				final String resp = response;
				getAct().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// resp is null when openUrl threw or returned nothing. That case is
						// reported as -2 with NET_ERROR, like request's failures.
						if (resp == null) {
							ob.onUploadFail(-2, NET_ERROR);
							return;
						}
						int code = new AlriTraResponse(resp).getCode();
						if (code == 0) {
							ob.onUploadSucc(resp);
						} else {
							ob.onUploadFail(code, resp);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * userInfoReply and diamondReply differ only in callback type. Code 0 calls onSuccess, and any
	 * other code, including -2, calls onFailure with that code.
	 */
	private static Reply userInfoReply(final UserInfoCallback cb) {
		return new Reply() {
			@Override
			public void onReply(int code, String response) {
				if (code == 0) {
					cb.onSuccess(code, response);
				} else {
					cb.onFailure(code, response);
				}
			}
		};
	}

	private static Reply diamondReply(final DiamondCallback cb) {
		return new Reply() {
			@Override
			public void onReply(int code, String response) {
				if (code == 0) {
					cb.onSuccess(code, response);
				} else {
					cb.onFailure(code, response);
				}
			}
		};
	}

	/**
	 * FriendCallback receives only the response text, not the code.
	 */
	private static Reply friendReply(final FriendCallback cb) {
		return new Reply() {
			@Override
			public void onReply(int code, String response) {
				if (code == 0) {
					cb.onSuccess(response);
				} else {
					cb.onFailure(response);
				}
			}
		};
	}

	/**
	 * Every non-zero code collapses to -2. For example, a server code of 3 reaches l as -2
	 * together with the reply text.
	 */
	private static Reply purchaseReply(final PurchaseListener l) {
		return new Reply() {
			@Override
			public void onReply(int code, String response) {
				l.onComplete(code == 0 ? 0 : -2, response);
			}
		};
	}
}
