/*
 * Handles upgradeAccount through GuestUpgradeAcount; any exception is printed and swallowed, so it
 * never reaches the dispatcher.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.GuestUpgradeAcount;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunUpgradeAccount implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.i(TAG, "run-map:"+ map.get("cmd"));
			GuestUpgradeAcount.getInstance().upgradeAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
