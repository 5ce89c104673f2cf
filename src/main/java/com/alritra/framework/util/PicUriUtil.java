/*
 * Resolves a picked picture's Uri to a file path by the Uri's kind. A document Uri's id is split
 * on ":" and sent to a provider-specific lookup. A content Uri is queried for its data column, and
 * a file Uri gives its path directly. Any branch that finds nothing leaves path null, which
 * becomes "" at the end, so callers never receive null.
 */
package com.alritra.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked picture's Uri into a file path.
 */
public class PicUriUtil {

    /**
     * Handles document uris (external storage and media providers), content uris (the "_data"
     * column) and file uris. Returns "" when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // document ids look like "primary:DCIM/a.jpg" or "image:42"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The length check covers an id with no colon. An id of just "primary" leaves path
                // null and the method returns "". Volumes other than "primary" are not mapped.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                // For "image:42" the media table is chosen by the prefix and the row is looked up
                // by _id 42. An unknown prefix leaves contentUri null, so no query runs.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path == null ? "" : path;
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the query gives no
     * cursor, gives no rows or throws. The finally block closes the cursor on every path,
     * including the early return.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
