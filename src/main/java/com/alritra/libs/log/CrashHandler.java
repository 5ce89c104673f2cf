package com.alritra.libs.log;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default handler for uncaught Java exceptions: saves the crash as a dump log, saves the message
 * log, reports the crash to UMeng, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	static String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler ins = null;

	private Context mContext = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (ins == null) {
			ins = new CrashHandler();
		}
		return ins;
	}

	public void init(Context context) {
		mContext = context;
		// this handler reports the crash; UMeng's own one only hands it on, so it is reported once
		MobclickAgent.setCatchUncaughtExceptions(false);
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			new CLogSave().Save(CLogSave.DumpLog, new StringBuffer(writer.toString()));
			CMessage.getIns().Save();
			MobclickAgent.reportError(mContext, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
