/*
 * Handles the head-image command by passing the map's filename, as a string, to
 * SNSWrapper.setPreHeadUrl.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetUserPreHeadUrl implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			SNSWrapper.getInstance().setPreHeadUrl(map.get("filename").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
