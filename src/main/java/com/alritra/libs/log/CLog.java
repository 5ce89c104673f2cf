/*
 * Clears logcat, then keeps reading it, and every ten seconds forwards the collected lines that
 * contain this process's id to MobclickAgent as one error report. getIns hands out one lazily
 * created instance. init must set the Context before run starts, and setbExit(true) ends the loop
 * at its next check after the current sleep.
 */
package com.alritra.libs.log;

import android.content.Context;

import com.alritra.framework.util.Validator;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CLog implements Runnable {
	static String TAG = CLog.class.getSimpleName();

	Process logcatProc = null;

	/**
	 * volatile so that a flag set from another thread is seen by the loop in run.
	 */
	volatile boolean bExit = false;

	private static Context sContext = null;

	public static void init(Context ct) {
		sContext = ct;
	}

	static CLog ins = null;

	public static CLog getIns() {
		if (ins == null) {
			ins = new CLog();
		}
		return ins;
	}

	public boolean isbExit() {
		return bExit;
	}

	public void setbExit(boolean bExit) {
		this.bExit = bExit;
	}

	@Override
	public void run() {

		int processid = android.os.Process.myPid();

		try {
			// Clearing first keeps lines buffered before this start out of the first report.
			Runtime.getRuntime().exec("logcat -c");

			// no shell: logcat's own arguments, and this process's lines are picked out below
			String[] cmd = { "logcat", "DEBUG:I", "*:S" };
			logcatProc = Runtime.getRuntime().exec(cmd);

			while (!bExit) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(logcatProc.getInputStream()));

				StringBuffer logs = new StringBuffer();

				String line = null;
				// logcat keeps streaming: take what has come so far
				while (reader.ready() && (line = reader.readLine()) != null) {
					// A line is kept when the pid's digits appear anywhere in it, and kept lines
					// are joined with no separator between them.
					if (line.contains(String.valueOf(processid))) {
						logs.append(line);
					}
				}

				String report = logs.toString();
				// A round with no matching lines sends nothing.
				if(Validator.isValidString(report)){
					MobclickAgent.reportError(sContext, report);					
					Log.e(TAG, report);					
				}
				Thread.sleep(10000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The logcat child process is destroyed both on normal exit and after any exception.
			if (logcatProc != null) {
				logcatProc.destroy();
			}
		}
	}
}
