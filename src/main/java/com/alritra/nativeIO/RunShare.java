/*
 * Handles the share command: it reads room, prize, type and url from the map and hands them to the
 * static SNSWrapper.weixinShare.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShare implements RunCmd {
     @Override
     public void run(Map<String, Object> map) {
         Log.d(TAG, "map is " + map.toString());
         String strRoom = map.get("room").toString();
         String strPrize = map.get("prize").toString();
         // Each of the four keys must be present, and type's text must parse as an int, or the
         // share never starts.
         int nType = Integer.valueOf(map.get("type").toString());
         String strUrl = map.get("url").toString();
         SNSWrapper.weixinShare(strRoom, strPrize, strUrl, nType);
     }
}
