package com.alritra.framework.util;

import android.content.Context;

import java.io.File;

/**
 * Folder for buffered files (pictures before upload and the like): product folder under the
 * external cache dir, or under the internal cache dir when there is no external one.
 */
public class BufDir {
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    // Returns the folder path, creating the folder when missing.
    public static String GetBufDir(String product) {
        File base = sContext.getExternalCacheDir();
        if (base == null) {
            base = sContext.getCacheDir();
        }
        File dir = new File(base, product);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
