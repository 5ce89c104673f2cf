package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's alert: a dialog with up to three buttons. Pressing button n (0 for btname1, 1 for
 * btname2, 2 for btname3) calls FrameworkHelper.clickedalertbutton(indication, n) on the GL
 * thread. Must be built on the UI thread after init has been given the Cocos2dxActivity.
 */
public class Alert {
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    public void set(final int indication, String title, String content, String btname1,
            String btname2, String btname3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
        builder.setTitle(title);
        builder.setMessage(content);
        // The game waits for a button, so the dialog can't be dismissed without one.
        builder.setCancelable(false);
        // Empty names get no button.
        if (Validator.isValidString(btname1)) {
            builder.setPositiveButton(btname1, new ClickListener(indication, 0));
        }
        if (Validator.isValidString(btname2)) {
            builder.setNegativeButton(btname2, new ClickListener(indication, 1));
        }
        if (Validator.isValidString(btname3)) {
            builder.setNeutralButton(btname3, new ClickListener(indication, 2));
        }
        builder.create().show();
    }

    private static class ClickListener implements DialogInterface.OnClickListener {
        final int indication;
        final int index;

        ClickListener(int indication, int index) {
            this.indication = indication;
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((Cocos2dxActivity) sContext).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    FrameworkHelper.clickedalertbutton(indication, index);
                }
            });
        }
    }
}
