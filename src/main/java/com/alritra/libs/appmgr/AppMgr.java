/*
 * Keeps one lazily created instance that stores a context passed in through setContext.
 */
package com.alritra.libs.appmgr;

import android.content.Context;

/**
 * Holds the game's context for app-level helpers.
 */
public class AppMgr {
	private static AppMgr instance = null;

	/**
	 * Null until setContext is called.
	 */
	private Context mContext = null;

	private AppMgr() {
	}

	public static AppMgr getInstance() {
		if (instance == null) {
			instance = new AppMgr();
		}
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
