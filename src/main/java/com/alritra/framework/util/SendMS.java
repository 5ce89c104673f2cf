package com.alritra.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 短信发送工具类.
 */
public class SendMS {
	static final String TAG = SendMS.class.getSimpleName();

	private static Context sContext = null;
	// 用于保存caobj,在延迟的广播接收者函数中可以用到
	private static long cObject = 0;
	static SendMS instance = null;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	private SendMS() {

	}

	/**
	 * 设置上下文.
	 */
	public void init(Context context) {
		sContext = context;
	}

	/**
	 * 产生短信功能单例类.
	 * @return 短信功能单例类的引用
	 */
	public static SendMS getInstance() {
		if (instance == null) {
			instance = new SendMS();
		}
		return instance;
	}

	/**
	 * 是否能够发送短信.
	 * @return
	 * 		true:可以发送        false:不可以发送
	 */
	public boolean canSendMs() {
		// Sending is allowed exactly when SystemInfo reports a known carrier.
		if (SystemInfo.getInstance().carrierType != CarrierType.Unknown) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 短信发送.
	 * @param smsBody
	 * 		短信内容
	 * @param recipients
	 * 		目标手机号
	 * @param pCobj
	 * 		cocos代码
	 */
	public void sendSMS(String smsBody, String recipients, long pCobj) {

		cObject = pCobj;
		// Every part uses the same sentPI; this receiver reports the first failed part, or success
		// once every part is sent, then unregisters, so one send gives the game one result.
		// divideMessage splits the body into parts that each fit one SMS, and the parts go out
		// as one multipart message.
		final ArrayList<String> divideContents = SmsManager.getDefault().divideMessage(smsBody);
		BroadcastReceiver sendMessage = new BroadcastReceiver() {
			int sent = 0;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (getResultCode() == Activity.RESULT_OK && ++sent < divideContents.size()) {
					return; // more parts to come
				}
				
			     // init must have been called with a Cocos2dxActivity, or this cast throws
			     // ClassCastException.
			     final Cocos2dxActivity act = (Cocos2dxActivity)sContext;
			    switch (getResultCode()) {
					case Activity.RESULT_OK:
						Log.d("sendMs", "短信发送成功");//sent
						
						AlritraToast.Toast(sContext, "短信发送成功");
	                    // 在OpenGL线程中运行
	                    act.runOnGLThread(new Runnable() {
	                      public void run() {
	                         // Result 1 means sent and 2 means failed. It is delivered on the GL
	                         // thread together with the stored cObject.
	                         FrameworkHelper.retSendMsResult(1,cObject);
	                       }
	                     });
						break;
					default:
						Log.d("sendMs", "短信发送失败");
						
						AlritraToast.Toast(sContext, "短信发送失败");
	                    // 在OpenGL线程中运行
	                    act.runOnGLThread(new Runnable() {
	                      public void run() {
	                         FrameworkHelper.retSendMsResult(2,cObject);
	                       }
	                     });
						break;
					}
					sContext.unregisterReceiver(this);
			}
		};
		Intent sentIntent = new Intent(SENT_SMS_ACTION); // 发送
		// Request code 0 and an equal intent give back the same PendingIntent on every call.
		PendingIntent sentPI = PendingIntent.getBroadcast(sContext, 0,
				sentIntent, 0);

		sContext.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendMultipartTextMessage(recipients, null, divideContents,
				new ArrayList<PendingIntent>(Collections.nCopies(divideContents.size(), sentPI)), null);

	}
}
