/*
 * Handles the rank request by passing app_key, method and top_count to SNSWrapper.getRank.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetRank implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			String appKey = map.get("app_key").toString();
			String method = map.get("method").toString();
			// top_count stays a string, so a number sent as 10 arrives as "10"; a missing key
			// throws and the catch only prints it.
			String topCount = map.get("top_count").toString();
			SNSWrapper.getInstance().getRank(appKey, method, topCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
