package com.alritra.gamecenter.android;

import android.util.Log;

import com.alritra.gamecenter.android.third.Oppo;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraClientID;

/**
 * Picks the third-party sign-in adapter of the running channel. thirdSDK stays null for
 * channels without one.
 */
public class ThirdSDKConfig {
	static String TAG = ThirdSDKConfig.class.getSimpleName();

	/** A channel's own sign-in SDK. */
	public interface ThirdSDK {
		/** True when the channel signs in through this SDK. */
		boolean isLogin();

		void login(AlriTra.LoginListener listener);

		void switchLogin(AlriTra.LoginListener listener);

		/** Channel-specific calls: strExtend is a JSON object with an "action". */
		void extendInterface(String strExtend, AlriTra.thirdExtendCallback callback);
	}

	public static ThirdSDK thirdSDK = null;
	/** The game's string ids and its login listener, as given to init. */
	public static Class<?> stringClass = null;
	public static AlriTra.LoginListener loginListener = null;

	public static void init(Class<?> strings, AlriTra.LoginListener listener) {
		stringClass = strings;
		loginListener = listener;
		String channel = channelName(AlriTra.getClientId());
		if (AlriTraClientID.nearme.equals(channel) || AlriTraClientID.oppo.equals(channel)) {
			thirdSDK = new Oppo(AlriTra.getAct());
		} else {
			thirdSDK = null;
		}
		Log.d(TAG, "channel " + channel + " third sdk " + (thirdSDK == null ? "none" : thirdSDK.getClass().getSimpleName()));
	}

	/** The channel part of a client id, read the way LoginConfig reads it. */
	static String channelName(String clientId) {
		if (clientId == null) {
			return "";
		}
		String[] clientArr = clientId.split("_");
		String clientID = clientArr[clientArr.length - 1];
		String[] version = clientID.split("\\.");
		return version.length >= 5 ? version[0] : clientID;
	}
}
