/*
 * Handles thirdLogin through SNSWrapper; any exception is printed and swallowed, so it never
 * reaches the dispatcher.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunThirdLogin implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "ru-map: "+ map.get("cmd"));
			SNSWrapper.getInstance().thirdLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
