package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.BBS;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShowForum implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		// Exceptions are printed and swallowed, as in RunLogin.
		try {
			Log.i(TAG, "run-map:"+ map.get("cmd"));
			BBS.getInstance().showBBS();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
