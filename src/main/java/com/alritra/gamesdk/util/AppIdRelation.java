package com.alritra.gamesdk.util;

import android.app.Activity;

import com.alritra.gamesdk.api.AlriTra;

/**
 * Game names by app id, for the SDK's screen titles.
 */
public class AppIdRelation {

	/** The running game's label for its own app id, "" for any other id. */
	public static String getGameName(String appId) {
		Activity act = AlriTra.getAct();
		if (act == null || appId == null || !appId.equals(String.valueOf(AlriTra.getAppId()))) {
			return "";
		}
		return act.getApplicationInfo().loadLabel(act.getPackageManager()).toString();
	}
}
