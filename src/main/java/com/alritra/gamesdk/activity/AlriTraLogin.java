/*
 * Handles account-and-password login. loginAccount classifies the user name as phone, email or
 * alritraId and builds a Bundle of app and device identifiers, with the password passed through
 * AlriTraUtil.desEncodeString. login then picks the matching server endpoint for _loginAccount to
 * send to. The static user and password fields carry the plain credentials from loginAccount to
 * the response callback, which saves them on success and then clears both. init pre-fills the form
 * from the first stored account, and loginListener wires the form's button to loginAccount with
 * isInput true.
 */
package com.alritra.gamesdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamecenter.android.AlriTraUtil;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.model.LoginResponse;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.gamesdk.util.AlriTraResponse;
import com.alritra.gamesdk.util.Util;
import com.alritra.jscall.SDKValid;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class AlriTraLogin {
	private static String TAG = AlriTraLogin.class.getSimpleName();
	/**
	 * Set by init and loginListener; on success, loginClose is called on it when it is non-null.
	 */
	public static AlriTraActivity act; // 声明主窗口（库里面的窗口）
	/**
	 * View ids that init and the click handler look up on act with findViewById.
	 */
	public final static int TEXT_USERNAME = 1000001; // 用户名编号
	public final static int TEXT_PASSWD = 1000002; // 密码编号
	/**
	 * Plain credentials of the request in progress, overwritten by each loginAccount call and
	 * cleared by clearData once a response completes.
	 */
	public static String user = null;
	public static String password = null;

	/**
	 * 自动填充 init
	 */
	public static void init(AlriTraActivity _act) {
		act = _act;
		AlriTraDB db = AlriTraDB.getDB();
		ArrayList<String[]> arrList = db.getAll();
		// A null or empty list leaves the fields untouched; otherwise only the first row is used,
		// with index 0 as the name and index 1 as the password.
		if (arrList != null && arrList.size() != 0) {
			EditText t_username = (EditText) act.findViewById(TEXT_USERNAME);
			EditText t_password = (EditText) act.findViewById(TEXT_PASSWD);
			t_username.setText(arrList.get(0)[0]);
			t_password.setText(arrList.get(0)[1]);
		}
	}

	/*
	 * 接口方法: 账号登录
	 */
	public static void loginAccount(String username, String pwd) {
		loginAccount(username, pwd, false);
	}

	/**
	 * 账号登录
	 * 
	 * @param userName
	 * @param pwd
	 * @param isInput
	 */
	public static void loginAccount(String userName, String pwd, boolean isInput) {
		// 判断 手机号/邮箱/游戏号 的合法性
		boolean phoneFormatFlag = Util.phoneFormat(userName);
		boolean alritraIdFormatFlag = Util.alritraIdFormat(userName);
		// Email is only tested when the name is not a phone number, so phone takes priority.
		boolean emailFormatFlag = false;
		if (!phoneFormatFlag) { // 如果userName不是手机号，则判断userName是否是邮箱
			emailFormatFlag = Util.emailFormat(userName);
		}
		// 密码合法性
		boolean pwdFormatFlag = Util.passwordLoginFormat(pwd);

		Http.logd(TAG, "loginAccount.parameters1");
		// Stays null; login chooses the endpoint itself and never reads this argument.
		String requestUrl = null;
		Bundle parameters = new Bundle();
		parameters.putString("appId", String.valueOf(AlriTra.getAppId()));
		parameters.putString("deviceId", AlriTra.getDevice());
		parameters.putString("clientId", AlriTra.getClientId());
		parameters.putString("phoneType", AlriTra.getPhoneType());
		Http.logd(TAG, "loginAccount.parameters2");
		// The encoded password goes into the request, while the plain one is kept in the static
		// password field for saving on success.
		parameters.putString("passwd", AlriTraUtil.desEncodeString(pwd));
		parameters.putString("mac", AlriTra._mac);
		parameters.putString("imei", AlriTra._IMEI);
		parameters.putString("androidId", AlriTra._androidId);

		parameters.putString("detect_phonenumber", Util.getPhoneNum());

		// Stored before the empty check, so an input-mode early return leaves them set until a
		// later response clears them.
		user = userName;
		password = pwd;

		// 手动输入时用户名或密码为空则提示
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			if (isInput) {
				Toast.makeText(AlriTra.getAct(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Http.logd(TAG, "loginAccount.parameters=" + parameters.toString());
		boolean isLogin = true;
		// Input mode requires Util.passwordLoginFormat to pass. An unrecognised name then closes
		// any open AlriTraActivity dialog and shows an error toast. Non-input mode skips the
		// password check and falls back to guest login instead.
		if (isInput) {
			if (pwdFormatFlag) {
				isLogin = login(requestUrl, parameters, userName, pwd, phoneFormatFlag,
						emailFormatFlag, alritraIdFormatFlag);
				if (!isLogin) {
					if(AlriTra.getCurrentAct() instanceof AlriTraActivity){
						((AlriTraActivity)AlriTra.getCurrentAct()).dialogClose();
					}
					SDKToast.Toast("通行证或密码错误，请重新输入！");
				}
			} else {
				SDKToast.Toast("密码格式错误！");
			}
		} else {
			isLogin = login(requestUrl, parameters, userName, pwd, phoneFormatFlag,
					emailFormatFlag, alritraIdFormatFlag);
			if (!isLogin) {
				AlriTra.guestLogin(AlriTra.getLoginListener());
			}
		}
	}

	/**
	 * 登陆
	 * 
	 * @param requestUrl
	 *            url
	 * @param parameters
	 *            Bundle
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param phoneFormatFlag
	 *            手机号合法性
	 * @param emailFormatFlag
	 *            邮箱合法性
	 * @param alritraIdFormatFlag
	 *            通行证
	 * @return
	 */
	private static boolean login(String requestUrl, Bundle parameters, String userName, String pwd,
			boolean phoneFormatFlag, boolean emailFormatFlag, boolean alritraIdFormatFlag) {
		// 判断用户名是手机号、邮箱，还是游戏号登陆
		boolean isLogin = true;
		// Priority is phone, then email, then alritraId, and the encoded name goes under the key
		// its endpoint expects. A name passing both phoneFormat and alritraIdFormat goes to
		// LOGIN_MOBILE. The result is false, with nothing sent, only when no format matches; true
		// means a request was started, not that login succeeded.
		if (phoneFormatFlag) {
			parameters.putString("mobile", AlriTraUtil.desEncodeString(userName));
			_loginAccount(AlriTraServer.LOGIN_MOBILE, parameters);
		} else if (emailFormatFlag) {
			parameters.putString("mail", AlriTraUtil.desEncodeString(userName));
			_loginAccount(AlriTraServer.LOGIN_EMAIL, parameters);
		} else if (alritraIdFormatFlag) {
			parameters.putString("alritraId", AlriTraUtil.desEncodeString(userName));
			_loginAccount(AlriTraServer.LOGIN_TYID, parameters);
		} else {
			isLogin = false;
		}
		return isLogin;
	}

	private static void _loginAccount(String requestUrl, Bundle parameters) {
		Http.logd(TAG, "requestUrl is " + requestUrl + " and params is "
				+ parameters.toString());
		Util.sendMsg(requestUrl, parameters, true, new Util.RequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onIOException(IOException ex) {
				AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onComplete(String url, String response) {
				AlriTraResponse tyr = new AlriTraResponse(response);
				try {
					new Gson().fromJson(response, LoginResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("AlriTraResponse", response);
                if (tyr.getCode() != 0) {
                	// The failure toast uses the first entry of AlriTra.stackList as its Context,
                	// and the listener gets the fixed -2 error rather than the server message.
                	Toast.makeText(AlriTra.stackList.get(0), "登录失败!", Toast.LENGTH_SHORT).show();
                	AlriTra.getLoginListener().onFailure(-2,
					"{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
				} else {
					// Saves the response with the plain name and password kept by loginAccount, so
					// those fields must still hold this request's values.
					Util.saveUserInfo(response, AlriTraLogin.user, AlriTraLogin.password);
					Util.loginCallBack(response); // 登录hook回调
					// 设置最新域名
					if (!url.equals(AlriTra.SERVER)) {
						Http.logd("AlriTraHttp", "Login with back url " + url + " and reinit sdk with " + url);
						AlriTra.init(AlriTra.getAct(), AlriTra.getAppId(), AlriTra.getClientId(), url);
					}
					if (act != null) {
						act.loginClose(response);
					}
				}

				// Runs for both codes once a reply arrives; the network-failure callbacks never
				// reach it, so the credentials stay set after them.
				clearData();
			}
		}, AlriTra.BACKUPURLS);
	}

	/**
	 * 登陆按钮.
	 * 
	 * @return
	 */
	public static View.OnClickListener loginListener(final AlriTraActivity _act) {
		AlriTraClick mListener = new AlriTraClick(_act);
		// Reassigned so the click handler and the success callback both use this activity.
		act = _act;
		mListener.setEvent(new AlriTraClick.clickListener() {
			@Override
			public void onComplete(View v) {
				try {
					EditText t_username = (EditText) act.findViewById(TEXT_USERNAME);
					EditText t_password = (EditText) act.findViewById(TEXT_PASSWD);
					final String userName = t_username.getText().toString();
					final String pwd = t_password.getText().toString();

					// 验证
					if (!SDKValid.IsValidString(userName) || !SDKValid.IsValidString(pwd)) {
						return;
					}

					AlriTraLogin.loginAccount(userName, pwd, true);
				} catch (Exception e) {
					SDKToast.Toast("数据有误，请重新登录");
					e.printStackTrace();
				}
			}
		});
		return mListener;
	}
	/**
	 * Resets the credentials shared between loginAccount and the response callback.
	 */
	public static void clearData(){
		user = null;
		password = null;
	}
}
