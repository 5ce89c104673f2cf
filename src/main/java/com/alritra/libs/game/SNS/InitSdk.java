package com.alritra.libs.game.SNS;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.ThirdSDKConfig;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.main.GameActivity;
import com.alritra.main.IR;

/**
 * SDK初始化
 */
public class InitSdk {

	final static String TAG = InitSdk.class.getSimpleName();

	static private Context sContext = null;

	/**
	 * Must be given a GameActivity before initSdk runs, because initSdk casts this context. A
	 * failed cast is only printed.
	 */
	public static void init(Context context) {

		sContext = context;

	}
	
	public static String global_loginUrl="";

	public static void initSdk(String loginUrl) {

		try {
			Log.d(TAG, "ClientId = " + SystemInfo.getInstance().clientId);
			Log.d(TAG, "LoginUrl = " + loginUrl);
			// Stored before AlriTra.init so the crash uploader can build its post address from it,
			// even if init later throws.
			global_loginUrl = loginUrl;
			
			GameActivity act = (GameActivity)sContext;
			
			AlriTra.init(act,// 上下文Context
					SystemInfo.getInstance().gameid, // 游戏ID productId
					SystemInfo.getInstance().clientId, // 渠道ID
					loginUrl// 当前正在使用的LoginUrl
			);

			ThirdSDKConfig.init(IR.string.class,SNSWrapper.getInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
