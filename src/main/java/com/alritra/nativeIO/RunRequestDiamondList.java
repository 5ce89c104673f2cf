/*
 * Handles the diamond-list request by calling PayCallWrapper.requestDiamondList; the map is read
 * only for logging.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunRequestDiamondList implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.i(TAG, "run-map:"+ map.get("cmd"));
			PayCallWrapper.getInstance().requestDiamondList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
