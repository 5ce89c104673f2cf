/*
 * Handles SDK start-up by passing the map's loginUrl, as a string, to InitSdk.initSdk.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunInitSdk implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			InitSdk.initSdk(map.get("loginUrl").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
