/*
 * Stand-in for Oppo's game-centre sign-in SDK (the "nearme"/"oppo" channels), which is not part
 * of this project. It signs the device in with a local account id (kept in the app's preferences)
 * and a fresh token, then logs into the game server through SnsLogin.snsLogin like the adapter
 * does with the real service's answer.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alritra.gamecenter.android.ThirdSDKConfig;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SnsLogin;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Oppo implements ThirdSDKConfig.ThirdSDK {
	static String TAG = Oppo.class.getSimpleName();
	private static final String PREFS = "oppo_signin_standin";
	private static final String KEY_ACCOUNT = "accountId";
	/** The role name last reported to the sign-in service. */
	static String submittedName = null;
	private final Activity act;

	public Oppo(Activity act) {
		this.act = act;
	}

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	public void login(AlriTra.LoginListener listener) {
		signIn(false, listener);
	}

	/** Signs in with another local account (a new one), then logs into the game server. */
	@Override
	public void switchLogin(AlriTra.LoginListener listener) {
		signIn(true, listener);
	}

	/**
	 * Hands a channel call to the sign-in service, which takes any action and answers with the
	 * request; "submitExtendInfo" also reports "userName".
	 */
	@Override
	public void extendInterface(String strExtend, AlriTra.thirdExtendCallback callback) {
		try {
			JSONObject json = new JSONObject(strExtend);
			if ("submitExtendInfo".equals(json.optString("action"))) {
				submitExtendInfo(json.optString("userName"));
			}
			callback.onSucc(0, strExtend);
		} catch (JSONException e) {
			callback.onFail(-1, "bad request: " + strExtend);
		}
	}

	/** Reports the signed-in user's role name to the sign-in service (logged). */
	public static void submitExtendInfo(String userName) {
		submittedName = userName;
		Log.d(TAG, "submitExtendInfo userName=" + userName);
	}

	private void signIn(boolean newAccount, AlriTra.LoginListener listener) {
		SharedPreferences prefs = act.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String accountId = prefs.getString(KEY_ACCOUNT, null);
		if (accountId == null || newAccount) {
			accountId = "oppo_" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ACCOUNT, accountId).commit();
		}
		String token = UUID.randomUUID().toString();
		Log.d(TAG, "signed in as " + accountId);
		SnsLogin.getIns().snsLogin(accountId, token, listener);
	}
}
