/*
 * Singleton that starts the guest account upgrade or one-key bind through AlriTra with itself as
 * listener, then reports the outcome to the native side. Success and back each send a bare command
 * JSON, while failure hands the SDK message to NativeOut.returnFailedInfor with the failed-result
 * command.
 */
package com.alritra.libs.game.SNS;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONException;

/**
 * 游客升级相关操作
 */
public class GuestUpgradeAcount implements AlriTra.guestUpgradeListener {
	final static String TAG = SNSWrapper.class.getSimpleName();

	private GuestUpgradeAcount() {
		_guestUpgradelistener = this;
	}

	private static GuestUpgradeAcount instance = null;

	public static GuestUpgradeAcount getInstance() {

		Log.i("GuestUpgradeAcount", "GuestUpgradeAcount, getInstance()");
		if (instance == null) {
			instance = new GuestUpgradeAcount();
		}
		return instance;

	}

	public void upgradeAccount(){
		AlriTra.alritraUpgrade (_guestUpgradelistener);
	}
	public void oneKeyBind (){
		AlriTra.oneKeyBind (_guestUpgradelistener);
	}

	public AlriTra.guestUpgradeListener _guestUpgradelistener = null;

	/**
	 * The code and message are dropped, so only the command tells native that the upgrade
	 * succeeded.
	 */
	@Override
	public void onSuccess(int code, String message) {
		Log.d(TAG, "onSuccess--------------");

		MapTool mapobj = new MapTool();
		try {

			mapobj.setCmd(NativeOut.nativeOutProtocol.upgrade_account_success_ret);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}

	@Override
	public void onFailure(int code, String message) {
		Log.d(TAG, "onFailure--------------");

		// Unlike success, the SDK's message is passed on so native can show why it failed, but the
		// code is not.
		NativeOut.returnFailedInfor(message,NativeOut.nativeOutProtocol.upgrade_account_failed_ret);

	}

	@Override
	public void onBack() {
		MapTool mapobj = new MapTool();
		try {

			mapobj.setCmd(NativeOut.nativeOutProtocol.upgrade_account_back_ret);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}
}
