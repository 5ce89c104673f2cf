/*
 * Handles the clickStat command by passing the text of the map's event field to
 * UMengStat.clickStat.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunClickStat implements RunCmd {
     @Override
     public void run(Map<String,Object> map){
         Log.d(TAG, "RunClickStat map is " + map.toString());
         // A missing event key throws here, and nothing in this handler catches it.
         String strEvent = map.get("event").toString();
         UMengStat.clickStat(strEvent);
     }
}
