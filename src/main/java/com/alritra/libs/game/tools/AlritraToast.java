package com.alritra.libs.game.tools;

import android.content.Context;

/**
 * Short toasts for the game side. Call on the UI thread.
 */
public class AlritraToast {
	private static Context sContext = null;

	public static void init(Context context) {
		sContext = context;
	}

	public static void Toast(Context ctx, String text) {
		android.widget.Toast.makeText(ctx, text, android.widget.Toast.LENGTH_SHORT).show();
	}
}
