package com.alritra.framework.connect.wifi;

import android.content.Context;

/**
 * Holds an Android context for this service; it starts out null.
 */
public class WifiService {
	private Context mContext = null;
}
