/*
 * Broadcast receiver that flushes the CMessage buffer to a file when an intent's action equals
 * ACTION. Intents with any other action are only logged as received.
 */
package com.alritra.libs.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogSaveReceiver extends BroadcastReceiver {
	public static String ACTION = "com.alritra.game.log";

	static String TAG = LogSaveReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Receive broadcast and save message log!!!!!!!!!!!");
		String strLog = intent.getAction();

		if (strLog.equals(ACTION)) {
			CMessage.getIns().Save();
		}
	}

}
