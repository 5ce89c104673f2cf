/*
 * Builds a white, vertical phone-verification screen with two modes, picked by the constructor. In
 * bind mode the user enters a phone number and an SMS code, then confirms to bind. In forget mode
 * (isForget true) the user enters phone, code and a new password, then submits. One shared click
 * listener routes by view id. It checks input, then hands off to one of three server calls:
 * request an SMS code, bind with the code, or reset the password. The SMS button runs a 180-second
 * countdown on a Timer thread and posts every UI update through the Handler.
 */
package com.alritra.gamesdk.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alritra.gamecenter.android.AlriTraUtil;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.model.ChangePasswordResponse;
import com.alritra.gamesdk.model.ResultError;
import com.alritra.gamesdk.model.SMSVerifyCode;
import com.alritra.gamesdk.util.AppIdRelation;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterPhoneView extends LinearLayout{
	/**
	 * Width in dp of each input box; it goes through ViewUtils.dipToPx before use.
	 */
	private final int etWidth = 300;
	private final int BT_WIDTH = 120;
	/**
	 * View ids the click listener switches on; each button gets one through setId when its row is
	 * built.
	 */
	private final int BT_AUTH_CODE = 1 ;
	private final int BT_CONFIRM = 2 ;
	private final int BT_SUBMIT = 22 ;
	private final int ET_PHONE_ID = 3 ;
	private final int ET_CODE_ID = 4 ;
	private EditText userEt;
	private EditText pwEt;
	private EditText phoneEt;
	private EditText authCodeEt;
	private Button   bt;
	private Button   confirmBt;
	private ProgressDialog progress;
	Context cnt;
	private ResourceFactory factory;
	private boolean isForget;
	
	/**
	 * Checks run in a fixed order: empty phone, then phone format, then empty code, then (submit
	 * only) empty password and password format. Only the first failing check shows a toast, and no
	 * request is sent.
	 */
	private View.OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Editable phone = phoneEt.getText();
			switch (v.getId()) {
			case BT_AUTH_CODE:
				if(TextUtils.isEmpty(phone)){
					SDKToast.Toast("手机号不能为空");
				}else if(!Util.phoneFormat(phone.toString())){
					SDKToast.Toast("请正确填写手机号码");
				}else{
					// The countdown starts before the request goes out, so the button is disabled
					// at once; a failed request resets it through verifyCodeFailed.
					changeBtText();
					requestVerifyCode(phone.toString());
				}
				break;
			case BT_CONFIRM:
				if(TextUtils.isEmpty(phone)){
					SDKToast.Toast("手机号不能为空");
				}else if(!Util.phoneFormat(phone.toString())){
					SDKToast.Toast("请正确填写手机号码");
				}else if(TextUtils.isEmpty(authCodeEt.getText())){
					SDKToast.Toast("验证码不能为空");
				}else{
					requestServer2Bind(phone.toString(), authCodeEt.getText().toString());
				}
				break;
			case BT_SUBMIT:
				String password = pwEt.getText().toString();
				if(TextUtils.isEmpty(phone)){
					SDKToast.Toast("手机号不能为空");
				}else if(!Util.phoneFormat(phone.toString())){
					SDKToast.Toast("请正确填写手机号码");
				}else if(TextUtils.isEmpty(authCodeEt.getText())){
					SDKToast.Toast("验证码不能为空");
				}else if(TextUtils.isEmpty(password)){
					SDKToast.Toast("密码不能为空");
				}else if(!Util.passwordLoginFormat(password)){
					SDKToast.Toast("密码格式错误！");
				}else{
					setPasswordByVerfiyCode(phone.toString(), authCodeEt.getText().toString(), password);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Bind-mode constructor; isForget stays false, so initView adds the red reminder line under
	 * the code row.
	 */
	public RegisterPhoneView(Context context) {
		super(context);
		cnt = context;
		setBackgroundColor(Color.WHITE);
		factory = ResourceFactory.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 50, 0, 0);
		initView();
	}
	
	public RegisterPhoneView(Context context,boolean isForget){
		super(context);
		cnt = context;
		this.isForget = isForget;
		setBackgroundColor(Color.WHITE);
		factory = ResourceFactory.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		// Forget mode puts a 38dp title bar, built from the game name for the current app id, in
		// place of the raw 50px top padding.
		if(this.isForget){
			TitleBar titleBar = new TitleBar(context,AppIdRelation.getGameName(String.valueOf(AlriTra.getAppId())) + "账号登录" );
			addView(titleBar,new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(context, 38))) ;
			
		}else{
			setPadding(0, 50, 0, 0);
		}
		initView();
		// The password row is added after initView, so it sits below the phone and code rows.
		if(isForget){
			createPwdLayout();
		}
		
	}
	
	private void createUserIdLayout(){
		LinearLayout ll = new LinearLayout(cnt);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		TextView userTv = new TextView(cnt);
		userTv.setText("途游ID");
		ll.addView(userTv,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userEt = new EditText(cnt);
		userEt.setHint("请输入途游ID");
		userEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		ll.addView(userEt,ViewUtils.dipToPx(cnt, etWidth), LayoutParams.WRAP_CONTENT);
	}
	
	
	
	private void createPwdLayout(){
		LinearLayout ll = new LinearLayout(cnt);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		TextView pwTv = new TextView(cnt);
		pwTv.setText("新密码");
		pwTv.setTextColor(Color.BLACK);
		ll.addView(pwTv,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwEt = new EditText(cnt);
		factory.setViewBackground(pwEt, "lv_bg.9.png");
		pwEt.setHint("6-20个字符，必须包含字母和数字，区分大小写！");
		pwEt.setTextColor(Color.BLACK);
		pwEt.setId(ET_PHONE_ID);
		ll.addView(pwEt,ViewUtils.dipToPx(cnt, etWidth), LayoutParams.WRAP_CONTENT);
		
		Button btn = new Button(cnt);
		btn.setText("提交");
		btn.setId(BT_SUBMIT);
		btn.setOnClickListener(listener);
		ll.addView(btn,ViewUtils.dipToPx(cnt, BT_WIDTH), LayoutParams.WRAP_CONTENT);
		ll.setGravity(Gravity.CENTER);
		addView(ll);
	}
	
	
	/**
	 * Always adds the phone row, then the code row. Only bind mode adds the reminder text; forget
	 * mode gets its password row from the constructor.
	 */
	private void initView(){
		addView(createHorizontalView());
		addView(createHorizontalView1());
		if(!isForget){
			TextView toastTv = new TextView(cnt);
			toastTv.setText("请尽快到个人中心设置密码");
			toastTv.setGravity(Gravity.CENTER);
			toastTv.setTextColor(Color.argb(255, 255, 68, 68));
			addView(toastTv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	private LinearLayout createHorizontalView(){
		LinearLayout ll = new LinearLayout(cnt);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		TextView phoneTv = new TextView(cnt);
		phoneTv.setText("手机号");
		phoneTv.setTextColor(Color.BLACK);
		ll.addView(phoneTv,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneEt = new EditText(cnt);
		factory.setViewBackground(phoneEt, "lv_bg.9.png");
		phoneEt.setTextColor(Color.BLACK);
		phoneEt.setHint("请输入您的手机号");
		phoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneEt.setId(ET_PHONE_ID);
		ll.addView(phoneEt,ViewUtils.dipToPx(cnt, etWidth), ViewUtils.dipToPx(cnt, 40));
		
		bt = new Button(cnt);
		bt.setText("获取验证码");
		bt.setId(BT_AUTH_CODE);
		bt.setOnClickListener(listener);
		ll.addView(bt,ViewUtils.dipToPx(cnt, BT_WIDTH), LayoutParams.WRAP_CONTENT);
		ll.setGravity(Gravity.CENTER);
		// Forget mode pads this row 50dp in dp units, unlike the raw 50px view padding bind mode
		// uses.
		if(isForget){
			ll.setPadding(0, ViewUtils.dipToPx(cnt,50), 0, 0);
		}
		return ll;
	}
	
	private LinearLayout createHorizontalView1(){
		LinearLayout ll = new LinearLayout(cnt);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		TextView phoneTv = new TextView(cnt);
		phoneTv.setText("验证码");
		phoneTv.setTextColor(Color.BLACK);
		ll.addView(phoneTv,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		authCodeEt = new EditText(cnt);
		authCodeEt.setHint("请输入短信中的验证码");
		authCodeEt.setTextColor(Color.BLACK);
		factory.setViewBackground(authCodeEt, "lv_bg.9.png");
		authCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		authCodeEt.setId(ET_CODE_ID);
		ll.addView(authCodeEt,ViewUtils.dipToPx(cnt, etWidth), ViewUtils.dipToPx(cnt, 40));
		
		confirmBt = new Button(cnt);
		confirmBt.setText(" 确 定 ");
		confirmBt.setId(BT_CONFIRM);
		confirmBt.setOnClickListener(listener);
		ll.addView(confirmBt,ViewUtils.dipToPx(cnt, BT_WIDTH), LayoutParams.WRAP_CONTENT);
		// INVISIBLE, not GONE, keeps the confirm button's space, so the code box stays lined up
		// with the phone box above it in forget mode.
		if(isForget){
			confirmBt.setVisibility(View.INVISIBLE);
			
		}
		// These 20s are raw pixels, not dp.
		ll.setPadding(0, 20, 0, 20);
		ll.setGravity(Gravity.CENTER);
		return ll;
	}

	/**
	 * 根据验证码设置密码
	 * 
	 * @param data
	 *            [0] -- phone, [1]--code, [2]--password
	 */
	private void setPasswordByVerfiyCode(String... data) {
		// The phone and new password go through desEncodeString before sending; the SMS code goes
		// as typed. clientId and appId come from AlriTra.
		Bundle request = new Bundle();
		request.putString("clientId", AlriTra.getClientId());
		request.putString("appId",
				AlriTra.getAppId() + "");
		request.putString("mobile", AlriTraUtil.desEncodeString(data[0]));
		request.putString("vcode", data[1]);
		request.putString("newpasswd",
				AlriTraUtil.desEncodeString(data[2]));
		Util.sendMsg(AlriTraServer.FORGET_PASSWORD, request, true,
				new Util.RequestListener() {

					@Override
					public void onMalformedURLException(
							MalformedURLException ex) {
						SDKToast.Toast("{'error':{'code':-2,'info':'网络连接失败！'}}");

					}

					@Override
					public void onIOException(IOException ex) {
						SDKToast.Toast("{'error':{'code':-2,'info':'网络连接失败！'}}");

					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException ex) {
						SDKToast.Toast("{'error':{'code':-2,'info':'网络连接失败！'}}");
					}

					@Override
					public void onComplete(String server, String response) {
						Http.logd(response);
						try {

							ChangePasswordResponse cpInfo = new Gson()
									.fromJson(response,
											ChangePasswordResponse.class);
							
							// A null body, a missing result or any nonzero int code counts as
							// failure. On success the server's info text is shown and the current
							// activity is finished.
							if (cpInfo == null || cpInfo.result == null
									|| cpInfo.result.code != 0) {
								SDKToast.Toast("密码设置失败,请稍后重试");

							} else {
								SDKToast.Toast(cpInfo.result.info);
								AlriTra.getCurrentAct().finish();
							}
						} catch (Exception e) {
							SDKToast.Toast("{'error':{'code':-2,'info':'网络连接失败！'}}");
							e.printStackTrace();
						}

					}

				}, null);
	}
	
	
	private void requestVerifyCode(String mobile){
		Bundle extra = new Bundle();
		extra.putString("clientId", AlriTra.getClientId());
		extra.putString("appId", AlriTra.getAppId() + "");
		extra.putString("mobile",
				AlriTraUtil.desEncodeString(mobile));
		Util.sendMsg(AlriTraServer.SMS_DOWN_CODE_URL, extra, true,
				new Util.RequestListener() {

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						verifyCodeFailed();
					}

					@Override
					public void onIOException(IOException ex) {
						verifyCodeFailed();
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						verifyCodeFailed();
					}

					@Override
					public void onComplete(String server, String response) {
						Log.i("AlriTraResponse", "------sms down code = "+response);
						try {
						
							JSONObject json = new JSONObject(response);
							SMSVerifyCode code = new Gson().fromJson(json.toString(),
									SMSVerifyCode.class);

							if (code.code != 0) {
								verifyCodeFailed();
							}
						} catch (Exception e) {
							e.printStackTrace();
							verifyCodeFailed();
						}
					
					}
				}, null);
	}

	/** No code was sent: says so and lets the user ask again at once. */
	private void verifyCodeFailed() {
		SDKToast.Toast("验证码获取失败,请稍后重试!");
		// Putting clock back to 180 makes the next countdown start from full. Message 0 makes the
		// handler re-enable the button and stop the timer.
		clock = 180;
		handler.sendEmptyMessage(0);
	}

	private void requestServer2Bind(String mobile, String code) {
		// 验证码校验
		
		Bundle request = new Bundle();

		// Util.packArgs fills the bundle first; mobile and vcode are then added on top.
		Util.packArgs(request);
		request.putString("mobile", AlriTraUtil.desEncodeString(mobile));
		request.putString("vcode", code);
		
		// Each of the four callbacks below dismisses this dialog before showing a result, so it
		// can't stay up after the request ends.
		showProgress();

		Util.sendMsg(AlriTraServer.BIND_ONE_KEY_SMS_DOWN, request, true,
				new Util.RequestListener() {

					@Override
					public void onMalformedURLException(
							MalformedURLException ex) {

						progress.dismiss();
						showBindDialog("绑定失败", false);
					}

					@Override
					public void onIOException(IOException ex) {
						progress.dismiss();
						showBindDialog("绑定失败", false);
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException ex) {
						progress.dismiss();
						showBindDialog("绑定失败", false);
					}

					@Override
					public void onComplete(String server, String response) {
						progress.dismiss();
						Log.i("AlriTraResponse", "bind sms response is = "+response);
						
						try {
							JSONObject json = new JSONObject(response);
							// optJSONObject returns null when there is no "result" key. The
							// toString call then throws, and the catch shows the generic
							// bind-failure dialog.
							ResultError resError = new Gson().fromJson(json.optJSONObject("result").toString(),
									ResultError.class);
							
							// Here the code is compared as the string "0". The password reset path
							// compares an int code with 0 instead.
							if ("0".equals(resError.code)) {
								showBindDialog(resError.info, true);
								
							} else {
								showBindDialog(resError.info, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showBindDialog("绑定失败", false);
						}
					}
					
				}, null);
	}

	private void showProgress() {
		progress = new ProgressDialog(cnt);
		progress.setMessage("努力通讯中，请稍等片刻！");
		progress.setCancelable(false);
		progress.show();
	}
	
	private void showBindDialog(String message,final boolean isFinish){
		// The dialog is built on AlriTra's current activity, not on this view's context. Because
		// it can't be cancelled, only OK closes it, and OK always reports to the guest upgrade
		// listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(AlriTra.getCurrentAct());
		builder.setMessage(message)
		       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
					if(isFinish){
						// On success the activity is finished first, then onSuccess(0, ...) fires;
						// on failure onFailure(-2, ...) fires and the activity stays open.
						AlriTra.getCurrentAct().finish();
						AlriTra.getGuestUpgradeListener().onSuccess(0, "绑定成功");
					}else{
						AlriTra.getGuestUpgradeListener().onFailure(-2, "绑定失败");
					}
					
					
				}
			})
			.setCancelable(false)
			.show();
	}
	
	
	
	
	/**
	 * First tick comes 1s after scheduling, then one each second. Start at 180: the button reads
	 * "180秒后 重新获取", after 1s it reads 179, and so on. On the 180th tick clock reaches 0, is set
	 * back to 180 and message 0 is sent.
	 */
	private void changeBtText() {

		bt.setText(clock + "秒后\r\n重新获取");
		bt.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// This runs on the Timer's background thread, so it only changes clock and posts
				// messages; the Handler makes the button changes.
				clock--;
				if (clock <= 0) {
					clock = 180;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(clock);
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Created by changeBtText; cancelled and cleared to null when the handler gets message 0.
	 */
	Timer timer;
	/**
	 * Seconds left in the current countdown; it is 180 whenever no countdown is running.
	 */
	private int clock = 180;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that built this view.
	 * That lets the timer's background thread update the button safely.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Zero means the countdown is over. Any other value only refreshes the label, and that
			// label reads the clock field rather than msg.what.
			switch (msg.what) {
			case 0:
				bt.setText("重新获取");
				bt.setEnabled(true);
				timer.cancel();
				timer = null;
				break;
			default:
				bt.setText(clock + "秒后\r\n重新获取");
				break;
			}
			super.handleMessage(msg);
		}

	};
}
