package com.alritra.gamesdk.view.BBS;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Container of the customer-service pages: a page replaces the shown one with
 * removeAllViews() and addView(page). One per screen (context).
 */
public class ServiceReponseView extends LinearLayout {
	private static ServiceReponseView instance;

	private ServiceReponseView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public static ServiceReponseView getInstance(Context context) {
		if (instance == null || instance.getContext() != context) {
			instance = new ServiceReponseView(context);
		}
		return instance;
	}
}
