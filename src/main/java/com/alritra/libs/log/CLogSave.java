/*
 * Writes a string buffer to a new file whose name is built from a type prefix, the local time to
 * the second and the millisecond timestamp. The directory comes from AndroidFileOperation and the
 * "product" string resource. Nothing is written unless external storage is mounted, and any
 * exception is logged rather than thrown.
 */
package com.alritra.libs.log;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.libs.res.GetStringFromIR;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CLogSave {
	static String TAG = "CLogSave";
	public static int DumpLog = 1;
	public static int NormalLog = 2;
	public static int KernelLog = 3;
	public static int MessageLog = 4;
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	public CLogSave() {

	}

	public void Save(int ntype, StringBuffer sb) {
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			String fileName;

			// DumpLog gives "crash-", MessageLog gives "message-" and KernelLog gives "kernel-".
			// NormalLog or any other value gives "log-", for example log-<time>-<millis>.log.
			if (ntype == DumpLog) {
				fileName = "crash-" + time + "-" + timestamp + ".log";
			} else if (ntype == MessageLog) {
				fileName = "message-" + time + "-" + timestamp + ".log";
			} else if (ntype == KernelLog) {
				fileName = "kernel-" + time + "-" + timestamp + ".log";
			} else {
				fileName = "log-" + time + "-" + timestamp + ".log";
			}

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String path = AndroidFileOperation.getInstance().getWholePath(GetStringFromIR.Get("product"), fileName);
				FileOutputStream fos = new FileOutputStream(path);
					
				try {
					// getBytes encodes with the platform default charset.
					fos.write(sb.toString().getBytes());
				} finally {
					// The stream is closed even when write throws.
					fos.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}

}
