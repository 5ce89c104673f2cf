/*
 * Sets view backgrounds either from a picture in the app's assets or from a solid colour with
 * rounded corners. A single shared instance holds the application context of whichever context
 * first calls getInstance.
 */
package com.alritra.gamesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Backgrounds of the SDK's views: pictures from the assets and round-cornered colours.
 */
public class ResourceFactory {
	private static final String TAG = ResourceFactory.class.getSimpleName();
	private static ResourceFactory instance;
	private Context context;

	private ResourceFactory(Context context) {
		// The application context is kept instead of the caller's, so the shared instance does not
		// hold on to a screen.
		this.context = context.getApplicationContext();
	}

	public static ResourceFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceFactory(context);
		}
		return instance;
	}

	/**
	 * 圆角纯色背景, radius 单位 dp
	 */
	public void setRoundView(View view, int radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		// The radius is given in dp, so a radius of 6 at density 2.0 becomes 12 px.
		drawable.setCornerRadius(ViewUtils.dipToPx(context, radius));
		drawable.setColor(color);
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * 以 assets 中的图片为背景（按普通位图拉伸）
	 */
	public void setViewBackground(View view, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		} catch (IOException e) {
			// A missing asset is only logged; the view keeps whatever background it already had.
			Log.e(TAG, "no asset " + assetName);
		} finally {
			// The stream is closed whether or not decoding succeeded, and an error while closing
			// is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
