/*
 * Defines shared login-mode codes, user-type strings and two login entry points. LoginConfig
 * stores these mode codes and forces THIRD_LOGIN for its listed channels.
 */
package com.alritra.gamecenter.android;

public interface SNSLogin {
	static String TAG="SNSLogin";
	static int AUTO_LOGIN=0;
	static int GUEST_LOGIN=1;
	static int QQ_LOGIN=2;
	static int SINAWB_LOGIN=3;
	static int QIHOO_LOGIN=4;
	static int ALRITRA_LOGIN=5;
	static int THIRD_LOGIN=6;
	
	static String GUEST_USERTYPE="guest";
	static String QQ_USERTYPE="qq";
	static String SINAWB_USERTYPE="sina";
	static String QIHOO_USERTYPE="360";
	static String THIRD_USERTYPE="third";
	static String ALRITRA_USERTYPE="alritra";
	
	void login();
	void LoginWithAccessToken(String strID, String strToken);
}
