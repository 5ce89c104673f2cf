/*
 * Turns an alarm broadcast with action notification_alarm_action into a status-bar notification
 * whose title and text are the content extra. Tapping it broadcasts
 * notification_notification_action carrying the same key to NotificationReceiver. Once the
 * notification is posted, the key is dropped from NotificationCenter's map.
 */
package com.alritra.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import wxd.view.R;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_alarm_action".equals(intent.getAction())) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String content = intent.getStringExtra("content");
            String key = intent.getStringExtra("key");
            Log.e(TAG, "receive alarm with key"+key+" content: " + content);

            Intent notificationIntent = new Intent(context,NotificationReceiver.class);
			notificationIntent.setAction("notification_notification_action");
			notificationIntent.putExtra("key", key);
			// Request code 0 with FLAG_UPDATE_CURRENT gives every such intent the same identity,
			// because extras are ignored when matching, so each new alarm overwrites the key
			// carried by earlier pending intents.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification n = new Notification.Builder(context)
			        .setSmallIcon(R.drawable.activity_download_bg)
			        .setContentTitle(content)
			        .setDefaults(Notification.DEFAULT_ALL)
			        .setContentText(content)
			        .setContentIntent(sender)
			        .getNotification();
			// A fixed id of 1 means each alarm's notification replaces the one shown before it.
			nm.notify(1, n);
			
			NotificationCenter.getInstance().removeFromMap(key);
        }
    }
}
