package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives the tap on a local notification (sent by AlarmReceiver) and hands its key to the game
 * on the GL thread.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_notification_action".equals(intent.getAction())) {
            final String key = intent.getStringExtra("key");
            Log.d(TAG, "notification clicked with key " + key);
            // Taps that arrive before FrameworkHelper is initialised are dropped.
            if (FrameworkHelper.isInit()) {
                Cocos2dxActivity act = (Cocos2dxActivity) NotificationCenter.getInstance().getContext();
                act.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FrameworkHelper.handleLocalNotification(key);
                    }
                });
            }
        }
    }
}
