/*
 * Stand-in for the helper of Alipay's secure-pay client that checks the client app is installed
 * (not part of this project). The stand-in client (MobileSecurePayer) is always present.
 */
package com.alritra.gamesdk.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
	private final Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** True: the secure-pay client is present. */
	public boolean detectMobile_sp() {
		return mContext != null;
	}
}
