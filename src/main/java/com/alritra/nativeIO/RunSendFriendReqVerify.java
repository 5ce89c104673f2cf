package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSendFriendReqVerify implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			String friendId = map.get("friendId").toString();
			// isAgree arrives as a string like "1", as numbers do in RunShare.
			int isAgree = Integer.valueOf(map.get("isAgree").toString());
			SNSWrapper.getInstance().sendFriendReqVerify(friendId, isAgree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
