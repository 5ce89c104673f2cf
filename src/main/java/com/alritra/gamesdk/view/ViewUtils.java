/*
 * Converts dp to whole pixels using the screen density.
 */
package com.alritra.gamesdk.view;

import android.content.Context;

public class ViewUtils {

	/**
	 * dp 转 px
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives 23
		// px.
		return (int) (dip * density + 0.5f);
	}
}
