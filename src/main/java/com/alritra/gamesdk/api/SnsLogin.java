/*
 * Logs a user in through a third-party social account, or binds one to the current user. snsLogin
 * collects app and device identifiers, the snsId passed through AlriTraUtil.desEncodeString,
 * optional name, avatar and token, and any caller bundle into request parameters. It then picks an
 * endpoint from AlriTra.userType, and _snsLogin posts the request through Util.sendMsg with
 * AlriTra.BACKUPURLS. On code 0 the response is saved, the SDK is re-initialised if the answering
 * URL differs from AlriTra.SERVER, and the listener receives the result. Transport exceptions and
 * nonzero codes go to onFailure.
 */
package com.alritra.gamesdk.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamecenter.android.AlriTraUtil;
import com.alritra.gamecenter.android.third.Oppo;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.AlriTraResponse;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.view.LoginView;
import com.alritra.jscall.SDKValid;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import org.json.JSONObject;

public class SnsLogin {
	private static SnsLogin snsLogin = null;
	private static String TAG = SnsLogin.class.getSimpleName();

	public static SnsLogin getIns() {
		if (snsLogin == null) {
			snsLogin = new SnsLogin();
		}
		return snsLogin;
	}

	/**
	 * SNS登录
	 * 
	 * @param snsId
	 * @param snsOthers
	 * @param _listener
	 * */
	public void snsLogin(String snsId, String snsOthers, AlriTra.LoginListener _listener) {
		snsLogin(snsId, snsOthers, _listener, null);
	}

	/**
	 * SNS登录
	 * 
	 * @param snsId
	 * @param listener
	 */
	public void snsLogin(String snsId, AlriTra.LoginListener listener) {
		snsLogin(snsId, null, listener, null);
	}

	/**
	 * SNS登录
	 * 
	 * @param snsId
	 *            SNS平台id
	 * @param snsOthers
	 *            SNS其他参数
	 * @param listener
	 *            回调接口
	 * @param bundle
	 * */
	public void snsLogin(String snsId, String snsOthers, AlriTra.LoginListener listener,Bundle bundle) {
		Log.d(TAG, "SNSLogin, snsid is " + snsId);

		Bundle parameters = new Bundle();
		parameters.putString("appId", AlriTra.getAppId() + "");
		// authorCode is sent only when an auth code exists; an empty one leaves the key out.
		if (!TextUtils.isEmpty(AlriTra.getAuthCode())) {
			parameters.putString("authorCode", AlriTra.getAuthCode());
		}
		parameters.putString("clientId", AlriTra.getClientId());
		parameters.putString("deviceId", AlriTra.getDevice());
		parameters.putString("mac", AlriTra._mac);
		parameters.putString("imei", AlriTra._IMEI);
		parameters.putString("androidId", AlriTra._androidId);
		parameters.putString("snsId", AlriTraUtil.desEncodeString(snsId));
		// Caller entries are copied after the fixed keys, so a matching key overrides them. The
		// name, url and snsToken added afterwards override the caller's entries in turn.
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			for (String key : keySet) {
				parameters.putString(key, bundle.getString(key));
			}
		}
		if (SDKValid.IsValidString(AlriTra._realName)) {
			parameters.putString("name", AlriTra._realName);
		}
		if (SDKValid.IsValidString(AlriTra._avatar)) {
			parameters.putString("url", AlriTra._avatar);
		}
		if (snsOthers != null) {
			parameters.putString("snsToken", snsOthers);
		}
		Log.d(TAG, "SNSLogin 第一步， loginBySNSID");
		// -1 means no user type yet, so this is a first login. Otherwise bit 4 decides: userType 1
		// has it clear and binds to the current userId, while 5 (binary 101) has it set and is
		// processed as a login.
		if (AlriTra.userType == -1) {
			Log.i(TAG, "SNSLogin first");
			_snsLogin(AlriTraServer.PROCESS_SNSID, parameters, listener);
		} else if ((AlriTra.userType & 4) != 4) {
			Log.d(TAG, "SNSLogin to bind");
			parameters.putString("userId", AlriTra.getUid() + "");
			_snsLogin(AlriTraServer.BIND_SNSID, parameters, listener);
		} else {
			Log.i(TAG, "SNSLogin to process snsId");
			_snsLogin(AlriTraServer.PROCESS_SNSID, parameters, listener);
		}
	}

	/**
	 * The same listener receives every outcome: onSuccess once on code 0, onFailure once
	 * otherwise.
	 */
	private void _snsLogin(String requestUrl, Bundle parameters, final AlriTra.LoginListener listener) {
		Log.d(TAG, "SNSLogin URL is : " + requestUrl);
		// 只记录参数名，避免令牌等敏感值写入日志
		Log.d(TAG, "SNSLogin parameters is : " + parameters.keySet().toString());
		Util.sendMsg(requestUrl, parameters, true, new Util.RequestListener() {

			@Override
			public void onMalformedURLException(
					MalformedURLException ex) {
				// All three transport exceptions report -2 with the same fixed JSON error payload.
				listener.onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onIOException(IOException ex) {
				listener.onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onFileNotFoundException(
					FileNotFoundException ex) {
				listener.onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onComplete(String url, String response) {
				Log.d(TAG, "SNSLogin SUCC " + url);
				Log.d(TAG, "SNSLogin response " + response);
				AlriTraResponse tyr = new AlriTraResponse(response);
				int code = tyr.getCode();
				if (code == 0) {
					String result = tyr.getResult();
					Util.saveGuestInfo(response);
					// The URL passed back can differ from AlriTra.SERVER, and the SDK is then
					// re-initialised with it so later requests use that server.
					if (!url.equals(AlriTra.SERVER)) {
						Http.logd("AlriTraHttp", "Login with back url "+ url + " and reinit sdk with " + url);
						AlriTra.init(AlriTra.getAct(), AlriTra.getAppId(),AlriTra.getClientId(), url);
					}
					if (AlriTra.isAlriTraView) {
						LoginView.showThirdLoginSuccess();
					}
					listener.onSuccess(code, result);
					// This runs after onSuccess, and any parse error is caught, so a result
					// without a "result" object cannot affect the login callback.
					if(AlriTra.getClientId().contains("nearme")){
						try{
							JSONObject json = new JSONObject(result).getJSONObject("result");
							if(json != null){
								Oppo.submitExtendInfo(json.optString("userName"));
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				} else{
					// A nonzero server code is forwarded with the response's message, and nothing
					// is saved.
					listener.onFailure(code,tyr.getMessage());
					return;
				}
			}
		}, AlriTra.BACKUPURLS);
	}
}
