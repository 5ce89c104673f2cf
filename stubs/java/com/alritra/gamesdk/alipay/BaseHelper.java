/*
 * Stand-in for the dialog helper of Alipay's secure-pay client library (not part of this
 * project): a plain alert with an OK button.
 */
package com.alritra.gamesdk.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseHelper {

	public static void showDialog(Context context, String title, String message, int icon) {
		showDialog(context, title, message, icon, null);
	}

	public static void showDialog(Context context, String title, String message, int icon,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}
}
