/*
 * Handles the bind-mobile command by calling GuestUpgradeAcount.oneKeyBind; the map is read only
 * to log its cmd.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.GuestUpgradeAcount;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBindMobile implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.i(TAG, "run-map:"+ map.get("cmd"));
			GuestUpgradeAcount.getInstance().oneKeyBind();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
