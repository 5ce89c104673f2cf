/*
 * Handles the buy command by reading buttonId, orderName and orderId as strings and passing them
 * to PayCallWrapper.pay.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBuy implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			// A missing key makes get return null and toString throw; the catch only prints it, so
			// no payment starts.
			String buttonId = map.get("buttonId").toString();
			String orderName = map.get("orderName").toString();
			String orderId = map.get("orderId").toString();
			PayCallWrapper.getInstance().pay(buttonId, orderName, orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
