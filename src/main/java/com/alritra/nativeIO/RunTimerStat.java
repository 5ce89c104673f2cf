/*
 * Handles timerStat by passing the map's event name and its duration as an int to
 * UMengStat.timerStat.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunTimerStat implements RunCmd {
     @Override
     public void run(Map<String, Object> map) {
         Log.d(TAG, "RunTimerStat map is " + map.toString());
         String strEvent = map.get("event").toString();
         // The duration text must parse as an int, such as "30"; otherwise this throws, and
         // nothing here catches it.
         int duration = Integer.parseInt(map.get("duration").toString());
         Log.d(TAG, "EVENT=" + strEvent + " and DURATION=" + duration);
         UMengStat.timerStat(strEvent, duration);
     }
}
