/*
 * Stand-in for the push service client behind TYPushManager (the service is not part of this
 * project). initPushService registers this device under a generated client id; onLoginSuccess
 * binds the user id as the device's alias. Both are logged.
 */
package com.alritra.gamesdk.push;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TYPushManager {
	static String TAG = TYPushManager.class.getSimpleName();
	/** The client id this device is registered under; null before initPushService. */
	static String clientId = null;
	/** The alias bound to this device (the logged-in user id). */
	static String alias = null;

	public static void initPushService(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
		}
		Log.d(TAG, "push service registered, package " + context.getPackageName() + ", client id " + clientId);
	}

	public static void onLoginSuccess(String uid) {
		if (clientId == null) {
			Log.e(TAG, "push service not registered, alias " + uid + " not bound");
			return;
		}
		alias = uid;
		Log.d(TAG, "push alias bound: " + uid);
	}
}
