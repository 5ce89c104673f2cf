/*
 * Handles home-key registration by calling SNSWrapper.registerHomeKeyReceiver; the map is read
 * only for logging.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunRegisterHomeKeyReceiver implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.i(TAG, "run-map:"+ map.get("cmd"));
			SNSWrapper.getInstance().registerHomeKeyReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
