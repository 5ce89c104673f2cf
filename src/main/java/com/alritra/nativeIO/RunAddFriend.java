/*
 * Handles the add-friend command by passing the map's friendUid, as a string, to
 * SNSWrapper.addFriend; a missing key throws, and the exception is only printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunAddFriend implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			SNSWrapper.getInstance().addFriend(map.get("friendUid").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
