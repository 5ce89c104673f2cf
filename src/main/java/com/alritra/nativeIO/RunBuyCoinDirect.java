/*
 * Handles the direct coin purchase by passing prodId, prodName, prodCount, prodPrice and appInfo,
 * all as strings, to PayCallWrapper.buyCoinDirect; count and price are not parsed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBuyCoinDirect implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			// Any of these five keys missing throws before the call, and the catch only prints it.
			String prodId = map.get("prodId").toString();
			String prodName = map.get("prodName").toString();
			String prodCount = map.get("prodCount").toString();
			String prodPrice = map.get("prodPrice").toString();
			String appInfo = map.get("appInfo").toString();
			PayCallWrapper.getInstance().buyCoinDirect(prodId, prodName, prodCount, prodPrice, appInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
