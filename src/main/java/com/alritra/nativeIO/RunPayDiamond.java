/*
 * Handles the diamond payment by reading five string fields and a success-dialog flag, then
 * calling PayCallWrapper.payDiamond.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunPayDiamond implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			String diamondId = map.get("diamondId").toString();
			String diamondCount = map.get("diamondCount").toString();
			String diamondName = map.get("diamondName").toString();
			String diamondPrice = map.get("diamondPrice").toString();
			String appInfo = map.get("appInfo").toString();
			// "true" or "1" shows the SDK's success dialog.
			String strShow = map.get("showSuccDialog").toString();
			// Boolean.parseBoolean ignores case, so "TRUE" also gives true; "0", "yes" and "" give
			// false, while a missing key throws and no payment starts.
			boolean showSuccDialog = "1".equals(strShow) || Boolean.parseBoolean(strShow);
			PayCallWrapper.getInstance().payDiamond(diamondId, diamondCount, diamondName, diamondPrice, appInfo, showSuccDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
