package com.alritra.gamesdk.util;

import android.app.Activity;
import android.widget.Toast;

import com.alritra.gamesdk.api.AlriTra;

/**
 * Short toast over the SDK's current screen (or the game), from any thread.
 */
public class SDKToast {

	public static void Toast(final String text) {
		final Activity act = AlriTra.getCurrentAct();
		if (act == null) {
			Http.logd("SDKToast", "no activity for toast: " + text);
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
