/*
 * Sends click and timed events to the MobclickAgent analytics SDK and echoes each one to the debug
 * log. init must store a Context before either stat method runs, because both pass the shared
 * sContext to the SDK. Names that fail Validator.isValidString are dropped without any report.
 */
package com.alritra.libs.game.statistic;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.libs.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计，完成点击和usage time的统计
 *
 */
public class UMengStat {
    static String TAG = UMengStat.class.getSimpleName();

    private static Context sContext = null;

    public static void init(Context ct) {
        sContext = ct;
    }


    public static void clickStat(String name) {
        if (Validator.isValidString(name)) {
            MobclickAgent.onEvent(sContext, name);
            Log.d(TAG, "statistic " + name);
        }
    }

    public static void timerStat(String name, int time) {
        if (Validator.isValidString(name)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "timer");
            // The network checks run in order and the first match wins, so Wi-Fi is tagged "wifi"
            // even when a mobile link is also up. A connection that is none of Wi-Fi, 2G or mobile
            // falls through to "else".
            if (!SystemInfo.getInstance().isNetworkConnected()) {
                map.put("net", "no");
            } else if (SystemInfo.getInstance().isWIFIConnected()) {
                map.put("net", "wifi");
            } else if (SystemInfo.getInstance().is2GNetwork()) {
                map.put("net", "2G");
            } else if (SystemInfo.getInstance().isMobileConnected()) {
                map.put("net", "mobile");
            } else {
                map.put("net", "else");
            }

            // time is sent as the event's numeric value, and the map goes along as attributes.
            MobclickAgent.onEventValue(sContext, name, map, time);
            Log.d(TAG, "timer event name is " + name + " and time is " + time
                    + " and Extend info is " + map.toString());
        }
    }
}
