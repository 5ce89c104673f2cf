/*
 * Handles oneKeyRegister through SNSWrapper; there is no try block, so exceptions reach the
 * dispatcher's caller.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunOneKeyRegsiter implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		Log.i(TAG, "run-map:"+ map.get("cmd"));
		SNSWrapper.getInstance().oneKeyRegister();
	}
}
