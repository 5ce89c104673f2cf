package com.alritra.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedules local notifications with AlarmManager. When the alarm fires, AlarmReceiver gets
 * notification_alarm_action with the "key" and "content" extras. Pending keys are kept with their
 * content so they can be cancelled or moved.
 */
public class NotificationCenter {

    private static final String TAG = NotificationCenter.class.getSimpleName();

    private static NotificationCenter instance = null;

    private Context mContext = null;
    private Map<String, String> mPending = new HashMap<String, String>();

    private NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * at is in seconds since the epoch. A key already pending is replaced.
     */
    public void pushLocalNotification(String key, String content, double at) {
        Log.d(TAG, "push notification " + key + " at " + at);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, (long) (at * 1000), getPendingIntent(key, content));
        mPending.put(key, content);
    }

    public void cancelLocalNotification(String key) {
        Log.d(TAG, "cancel notification " + key);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(key, mPending.get(key)));
        removeFromMap(key);
    }

    /**
     * Moves a pending notification to a new time, keeping its content. Unknown keys are ignored.
     */
    public void resetLocalNotification(String key, double at) {
        String content = mPending.get(key);
        if (content == null) {
            Log.d(TAG, "no pending notification " + key);
            return;
        }
        cancelLocalNotification(key);
        pushLocalNotification(key, content, at);
    }

    public void removeFromMap(String key) {
        mPending.remove(key);
    }

    // One PendingIntent per key: the request code comes from the key, so alarms don't replace
    // each other.
    private PendingIntent getPendingIntent(String key, String content) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.setAction("notification_alarm_action");
        intent.putExtra("key", key);
        intent.putExtra("content", content);
        return PendingIntent.getBroadcast(mContext, key.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
