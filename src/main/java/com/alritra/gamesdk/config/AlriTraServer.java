/*
 * Holds the account server's request urls as public static strings that stay null until init runs.
 * init builds each one by appending a fixed path to a single base url. Callers must call init
 * before reading any field, and a later call replaces every url with ones built from the new base.
 */
package com.alritra.gamesdk.config;

/**
 * Request urls of the game's account server; all set from the server url by init.
 */
public class AlriTraServer {
	/**
	 * The base url as normalized by init, always ending in "/"; every other field is this value
	 * plus a path.
	 */
	public static String SERVER = null;

	// login and register
	public static String LOGIN_GUEST = null;
	public static String LOGIN_MOBILE = null;
	public static String LOGIN_EMAIL = null;
	public static String LOGIN_TYID = null;
	public static String DEVICE_ACCOUNT = null;
	public static String PROCESS_SNSID = null;
	public static String BIND_SNSID = null;
	public static String FORGET_PASSWORD = null;
	public static String SMS_DOWN_CODE_URL = null;
	public static String BIND_ONE_KEY_SMS_DOWN = null;

	// profile and social
	public static String SET_USER_INFO = null;
	public static String GET_USER_INFO = null;
	public static String UPLOAD_HEAD = null;
	public static String UPLOAD_LIFE_PIC = null;
	public static String FRIEND_ADD = null;
	public static String FRIEND_DEL = null;
	public static String FRIEND_VERIFY = null;
	public static String FRIEND_LIST = null;
	public static String FRIEND_REQUEST_LIST = null;
	public static String FRIEND_NEARBY = null;
	public static String FRIEND_CONTACT = null;
	public static String RANK = null;
	public static String REPORT_LBS = null;

	// pay
	public static String PRODUCT_LIST = null;
	public static String DIAMOND_LIST = null;
	public static String CREATE_ORDER = null;
	public static String ORDER_STATUS = null;
	public static String CONSUME_DIAMOND = null;
	public static String BUY_COIN_DIRECT = null;

	public static String FORUM = null;

	/**
	 * server must not be null, since endsWith would then throw a NullPointerException before any
	 * field is set.
	 */
	public static void init(String server) {
		// The slash is added only when it is missing, so "base" and "base/" both give
		// "base/v1/user/loginGuest" and never "base//v1/...".
		if (!server.endsWith("/")) {
			server = server + "/";
		}
		SERVER = server;
		LOGIN_GUEST = server + "v1/user/loginGuest";
		LOGIN_MOBILE = server + "v1/user/loginMobile";
		LOGIN_EMAIL = server + "v1/user/loginEmail";
		LOGIN_TYID = server + "v1/user/loginId";
		DEVICE_ACCOUNT = server + "v1/user/deviceAccount";
		PROCESS_SNSID = server + "v1/user/snsLogin";
		BIND_SNSID = server + "v1/user/snsBind";
		FORGET_PASSWORD = server + "v1/user/forgetPassword";
		SMS_DOWN_CODE_URL = server + "v1/user/smsCode";
		BIND_ONE_KEY_SMS_DOWN = server + "v1/user/bindMobile";

		SET_USER_INFO = server + "v1/user/setInfo";
		GET_USER_INFO = server + "v1/user/getInfo";
		UPLOAD_HEAD = server + "v1/user/uploadHead";
		UPLOAD_LIFE_PIC = server + "v1/user/uploadLifePic";
		FRIEND_ADD = server + "v1/friend/add";
		FRIEND_DEL = server + "v1/friend/delete";
		FRIEND_VERIFY = server + "v1/friend/verify";
		FRIEND_LIST = server + "v1/friend/list";
		FRIEND_REQUEST_LIST = server + "v1/friend/requestList";
		FRIEND_NEARBY = server + "v1/friend/nearby";
		FRIEND_CONTACT = server + "v1/friend/contact";
		RANK = server + "v1/rank";
		REPORT_LBS = server + "v1/lbs/report";

		PRODUCT_LIST = server + "v1/pay/productList";
		DIAMOND_LIST = server + "v1/pay/diamondList";
		CREATE_ORDER = server + "v1/pay/createOrder";
		ORDER_STATUS = server + "v1/pay/orderStatus";
		CONSUME_DIAMOND = server + "v1/pay/consumeDiamond";
		BUY_COIN_DIRECT = server + "v1/pay/buyCoinDirect";

		// Unlike the other paths, the forum path has no "v1/" prefix.
		FORUM = server + "forum";
	}
}
