/*
 * Keeps the screen on, dimmed, through a PowerManager wake lock that acquireLock takes and
 * releaseLock gives back.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 机能:屏幕锁操作
 */
public class ScreenLock {
    Context context;
    PowerManager.WakeLock wakeLock;

    public ScreenLock(Context context) {
        this.context = context;
    }

    /**
     * 申请锁
     */
    public void acquireLock() {
        // Repeated calls take the lock only once, so a single releaseLock frees it; releaseLock
        // nulls the field so that the next acquire makes a new lock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * 释放锁
     */
    public void releaseLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
