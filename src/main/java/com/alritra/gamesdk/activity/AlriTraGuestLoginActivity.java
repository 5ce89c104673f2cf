/*
 * Drives guest sign-in and one-key registration. _login fills the shared static parameters Bundle
 * and requestUrl with app and device identifiers, and the private senders pass them to
 * Util.sendMsg with AlriTra.BACKUPURLS. On a zero response code the SDK is re-initialised when the
 * answering url differs from AlriTra.SERVER; guest data is saved and the login callback runs
 * before the code is checked. One-key registration can then open a non-cancellable password dialog
 * whose submit posts through setPassword. accountByDevice asks for an account tied to the device
 * and logs in with the returned credentials, or falls back to guest login when no
 * AlriTra._httpListener is set; because _act, parameters, requestUrl and dialog are static, each
 * call overwrites the previous call's state.
 */
package com.alritra.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.gamesdk.util.AlriTraResponse;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.view.ViewUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AlriTraGuestLoginActivity {
	static String TAG = AlriTraGuestLoginActivity.class.getSimpleName();
	/**
	 * Set by oneKeyRegister; the registration callback, setPasswordDialog and setPassword all read
	 * it, so it must be set before any of them runs.
	 */
	public static Activity _act = null;
    /**
     * Filled by _login and read by the senders; if _login has not run since the last request, the
     * values from that request (or null) are sent again.
     */
    private static Bundle parameters = null;
    private static String requestUrl = null;
    /**
     * The password dialog last shown, kept so the submit handler can dismiss it.
     */
    private static AlertDialog dialog;
    
    /**
     * Width in dp of each password field, converted to pixels with ViewUtils.dipToPx.
     */
    private static final int etWidth = 300;
    
    /**
     * 生成消息体
     */
    private static void _login() {
    	// A fresh Bundle on each call, so keys from an earlier request do not carry over.
    	parameters = new Bundle();
    	parameters.putString("appId", String.valueOf(AlriTra.getAppId()));
        parameters.putString("deviceId", CMacAddr2.getins().getMacAddress());
        parameters.putString("clientId", AlriTra.getClientId());
        parameters.putString("phoneType", AlriTra.getPhoneType());
        parameters.putString("deviceName", AlriTra.getDeviceName());
        parameters.putString("mac", CMacAddr2.getins().getEncryptMac());
        parameters.putString("imei", AlriTra._IMEI);
        parameters.putString("androidId", AlriTra._androidId);
        // Only the target is stored here; nothing is sent until a caller hands requestUrl and
        // parameters to a sender.
        requestUrl = AlriTraServer.LOGIN_GUEST;
    }

    /**
     * 游客登录
     */
    public static void guestLogin() {
    	// Order matters: _login must fill the static fields before the next line reads them.
    	_login();
    	_guestLogin(requestUrl, parameters);
    }
    
    /**
     * 快速注册
     * @param sheDiaoUrl 奢掉注册地址，为空时使用默认游客登录地址
     */
    public static void oneKeyRegister(Activity act, String sheDiaoUrl) {
    	_act = act;
    	// Empty or null sheDiaoUrl rebuilds parameters and posts to AlriTraServer.LOGIN_GUEST. Any
    	// other url is posted with the parameters already held, without calling _login.
    	if (TextUtils.isEmpty(sheDiaoUrl)) {
	    	_login();
	    	_oneKeyRegister(requestUrl, parameters);
		} else {
			_oneKeyRegister(sheDiaoUrl, parameters);
		}
    }
    
    /**
     * 快速注册
     */
    public static void oneKeyRegister(Activity act) {
    	oneKeyRegister(act, null);
    }
    
    /**
     * 游客注册
     * @return
     */
    public static View.OnClickListener oneKeyRegisterListener(final AlriTraActivity act) {
    	// The action is handed to AlriTraClick through setEvent rather than being a plain
    	// OnClickListener.
    	AlriTraClick mListener = new AlriTraClick(act);
    	mListener.setEvent(new AlriTraClick.clickListener() {
			@Override
			public void onComplete(View v) {
				// 获取游客注册参数
				_login();
				// 加入奢掉参数
				String sheDiaoUrl = AlriTra.API_REGISTER_AKEY_URL_SHEDIAO + "?"
						+ Http.encodeUrl(parameters);
				// A non-empty url sends oneKeyRegister down its else branch, so the same Bundle is
				// posted to a url that also carries it as a query string: the
				// AlriTra.API_REGISTER_AKEY_URL_SHEDIAO base, then '?', then the encoded appId,
				// deviceId, clientId and other fields.
				oneKeyRegister(act, sheDiaoUrl);
			}
		});
    	return mListener;
    }
    
    /**
     * 发送快速注册请求
     * @param requestUrl url
     * @param parameters Bundle
     */
    @SuppressLint("NewApi")
	private static void _oneKeyRegister(String requestUrl, final Bundle parameters) {
    	// onComplete receives the url that actually answered, which is compared with
    	// AlriTra.SERVER below.
    	Util.sendMsg(requestUrl, parameters, true, new Util.RequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				// Malformed-URL and I/O failures both toast and report code -2 with the same fixed
				// error JSON; the file-not-found handler reports it without a toast.
				SDKToast.Toast("{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
                AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}
			@Override
			public void onIOException(IOException ex) {
				SDKToast.Toast("{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
                AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}
			@Override
			public void onComplete(String url, String response) {
				Log.d(TAG, "_oneKeyRegister response is " + response);
				// 保存游客数据
				Util.saveGuestInfo(response);
				// 登陆信息回调
				Util.loginCallBack(response);
				AlriTraResponse tyr = new AlriTraResponse(response);
	    		String info = tyr.getMessage();
	    		// Nonzero code: the server message is shown in an alert on _act, while the
	    		// listener gets the fixed -2 error rather than that message.
	    		if (tyr.getCode() != 0) {
	    			Log.e(TAG, "_oneKeyRegister " + info);
	    			Util._alert(_act, info, false);
	    			AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
	    		} else {
	    			// The exact class is compared, so only AlriTraMainActivity itself, not a
	    			// subclass, gets the password dialog.
	    			if (_act.getClass() == AlriTraMainActivity.class) {
		    			setPasswordDialog();
					}
	    			
	    			// When a backup url answered, AlriTra.init is called again with that url.
	    			if (!url.equals(AlriTra.SERVER)) {
    					Http.logd("AlriTraHttp", "Login with back url " + url + " and reinit sdk with "+ url);
    					AlriTra.init(AlriTra.getAct(), AlriTra.getAppId(), AlriTra.getClientId(), url);
    				}
	    		}
			}
		}, AlriTra.BACKUPURLS);
    }
    
    /**
     * Builds in code a vertical layout with two password rows and a submit button, shows it in an
     * AlertDialog on _act and keeps it in dialog.
     */
    @SuppressWarnings("deprecation")
	public static void setPasswordDialog(){
    	LinearLayout rootLayout = new LinearLayout(_act);
    	rootLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	LinearLayout layout1 = new LinearLayout(_act);
    	layout1.setOrientation(LinearLayout.HORIZONTAL);
    	TextView tv = new TextView(_act);
    	tv.setText("  密  码    ");
    	tv.setTextColor(Color.WHITE);
    	layout1.addView(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	final EditText et1 = new EditText(_act);
    	et1.setHint("请输入密码");
    	layout1.addView(et1, ViewUtils.dipToPx(_act, etWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
    	rootLayout.addView(layout1, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	LinearLayout layout2 = new LinearLayout(_act);
    	layout2.setOrientation(LinearLayout.HORIZONTAL);
    	 // The label variable is reused for the second row.
    	 tv  = new TextView(_act);
    	tv.setText("确认密码");
    	tv.setTextColor(Color.WHITE);
    	layout2.addView(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	final EditText et2 = new EditText(_act);
    	et2.setHint("请确认密码");
    	layout2.addView(et2, ViewUtils.dipToPx(_act, etWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
    	rootLayout.addView(layout2, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	Button bt = new Button(_act);
    	bt.setText("设置密码");
    	bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each with its own toast:
				// empty, length under 6, Util.passwordFormat, empty confirmation, confirmation
				// under 6, mismatch. For example, a 5-character first field stops at the length
				// check whatever the second field holds.
				if (TextUtils.isEmpty(et1.getText())) {
					SDKToast.Toast("密码不能为空");
				} else if (et1.getText().length() < 6) {
					SDKToast.Toast("密码必须大于6位字符");
				} else if (!Util.passwordFormat(et1.getText().toString())) {
					SDKToast.Toast("密码必须包含字母和数字,区分大小写");
				} else if (TextUtils.isEmpty(et2.getText())) {
					SDKToast.Toast("确认密码不能为空");
				} else if (et2.getText().length() < 6) {
					SDKToast.Toast("密码必须大于6位字符");
				} else if (!et1.getText().toString().equals(et2.getText().toString())) {
					SDKToast.Toast("2次密码不一致,请重新输入");
				} else {
					// By now both fields are equal, so sending the second is the same as sending
					// the first; the dialog is dismissed right after setPassword is called.
					setPassword(et2.getText().toString());
					if (null != dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}
		});
    	rootLayout.addView(bt, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	AlertDialog.Builder builder = new AlertDialog.Builder(_act);
    	// setCancelable(false) blocks back-button dismissal, so only a submit that passes every
    	// check closes it.
    	dialog = builder.setView(rootLayout).setCancelable(false).create();
    	dialog.show();
    }
    
	/**
	 * Sends authInfo and the new password; both failure and success results go to
	 * Util.guestEditPasswordCallBack.
	 */
	private static void setPassword(String pwd){
    	// 设置游客密码参数
		Bundle parameters = new Bundle();
		parameters.putString("authInfo", AlriTra.authInfo);
		parameters.putString("userPwd", pwd);
		// the password and authInfo go in the POST body only, never in the URL
		String requestUrl = AlriTra.API_CHANGE_GUEST_PASSWORD_URL;
		// Uses the overload without the boolean flag and passes null instead of
		// AlriTra.BACKUPURLS.
		Util.sendMsg(requestUrl, parameters, new Util.RequestListener(){
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				SDKToast.Toast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
				Util.guestEditPasswordCallBack("{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}
			@Override
			public void onIOException(IOException ex) {
				SDKToast.Toast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
				Util.guestEditPasswordCallBack("{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				SDKToast.Toast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
				Util.guestEditPasswordCallBack("{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
			}

			@Override
			public void onComplete(String server, String response) {
				// Success path: the reply is saved as guest info and reported without a code
				// check, then _act, which must be an AlriTraActivity for the cast, closes with it.
				Util.saveGuestInfo(response);
		    	Util.guestEditPasswordCallBack(response);
				((AlriTraActivity)_act).closeActAlert(response, "密码设置成功！");
			}
			
		},null);
    }
    
    /**
     * 发送游客登录请求
     */
    private static void _guestLogin(String requestUrl, final Bundle parameters) {
        // Same flow as _oneKeyRegister but with no password dialog and no toasts on network
        // errors; on a nonzero code the listener gets -2 before the alert shows on
        // AlriTra.getAct().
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
				Log.d("GuestLogin", "response is " + response);
				Util.saveGuestInfo(response);
				Util.loginCallBack(response);
				AlriTraResponse tyr = new AlriTraResponse(response);
	    		String info = tyr.getMessage();
	    		Http.logd("AlriTraResponse", "guestLogin info is = " + info);
	    		if (tyr.getCode() != 0) {
	    			AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
	    			Util._alert(AlriTra.getAct(), info, false);
				} else {
	    			if (!url.equals(AlriTra.SERVER)) {
    					Http.logd("AlriTraHttp", "Login with back url " + url + " and reinit sdk with "+ url);
    					AlriTra.init(AlriTra.getAct(), AlriTra.getAppId(), AlriTra.getClientId(), url);
    				}
				}
			}
		}, AlriTra.BACKUPURLS);
    }
    
    /**
     * 判断手机信息是否存在，执行登陆
     * @param requestUrl
     * @param parameters
     */
	public static void accountByDevice(String requestUrl, final Bundle parameters) {

        Util.sendMsg(requestUrl, parameters, true, new Util.RequestListener() {
            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {
                AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
            }

            @Override
            public void onIOException(IOException ex) {
                AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
            }

            @Override
            public void onMalformedURLException(MalformedURLException ex) {
                AlriTra.getLoginListener().onFailure(-2, "{'error':{'code':-2,'info':'\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01'}}");
            }

            @Override
            public void onComplete(String url, String response) {
            	// mobile and passwd stay empty unless the code is zero and the parse succeeds, and
            	// the login below needs both.
            	AlriTraResponse tyr = new AlriTraResponse(response);
            	String mobile = "";
            	String passwd = "";
            	if (tyr.getCode() == 0) {
            		String result = tyr.getResult();
            		try {
						// Parses tyr.getResult() and reads its nested result object. A missing key
						// throws JSONException, which is only printed; at least one field then
						// stays empty, so no login follows.
						JSONObject jo = new JSONObject(result).getJSONObject("result");
						mobile = jo.getString("userId");
						passwd = jo.getString("userPwd");
					} catch (JSONException e) {
						e.printStackTrace();
					}
            		// 设置最新域名
            		if (!url.equals(AlriTra.SERVER)) {
    					Http.logd("AlriTraHttp", "Login with back url " + url + " and reinit sdk with "+ url);
    					AlriTra.init(AlriTra.getAct(), AlriTra.getAppId(), AlriTra.getClientId(), url);
    				}
				} else {
					// Nonzero code: with no AlriTra._httpListener, fall back to guest login;
					// otherwise report -1004 with the raw response.
					Log.d(TAG, "2To3 response is " + response);
					if (AlriTra._httpListener == null) {
						AlriTraGuestLoginActivity.guestLogin();
					} else {
						AlriTra.getLoginListener().onFailure(-1004, response);
					}
				}
            	
            	// With both credentials present, the account is inserted only if the database is
            	// usable and queryUser does not find it, which avoids duplicate rows.
            	// AlriTraLogin.loginAccount then runs as a non-input call, which falls back to
            	// guest login when the name matches no known format.
            	if (!mobile.equals("") && !passwd.equals("")) {
            		AlriTraDB db = AlriTraDB.getDB();
            		if (db.isDBOK()) {
                		//将帐号存入数据库
                		boolean flag = db.queryUser(mobile);
                		if (!flag) {
            				db.doAction("insert", mobile, passwd);
            			}
    				}
            		AlriTraLogin.loginAccount(mobile, passwd);
				}
            }

        }, AlriTra.BACKUPURLS);

    }
}
