/*
 * Static wrapper over android.util.Log. Errors always print because LOGE is true. Warn, info,
 * debug, verbose and trace output appear only when bLog, set once at class load from the "log"
 * string resource or OfflineConfig, is true. m also stores each message in the CMessage buffer
 * whatever bLog is.
 */
package com.alritra.libs.log;

import com.alritra.libs.res.GetStringFromIR;
import com.alritra.libs.test.OfflineConfig;

/**
 * Log tool
 */
public final class Log {
	public static final boolean LOGE = true;
	private static final String TAG = "TLog";
	private static boolean bLog = false;

	static {
		// Runs on first use of Log, so GetStringFromIR must already have its Context. Otherwise
		// the lookup throws and Log fails to initialize.
		bLog = GetStringFromIR.Get("log").equals("true") || OfflineConfig.getins().isConf();
	}

	public static void m(String aTag, String aMes) {
		if (bLog) {
			android.util.Log.i(aTag, aMes);
		}

		CMessage.getIns().AddMessage(aMes);
	}

	/** Send an error log message. */
	public static void e(String aTag, String aMsg) {
		if (Log.LOGE) {
			android.util.Log.e(aTag, aMsg);
		}
	}

	public static void e(String aTag, String aMsg, Throwable aTr) {
		if (Log.LOGE) {
			android.util.Log.e(aTag, aMsg, aTr);
		}
	}

	public static void w(String aTag, String aMsg) {
		if (bLog) {
			android.util.Log.w(aTag, aMsg);
		}
	}

	public static void w(String aTag, Throwable aTr) {
		if (bLog) {
			android.util.Log.w(aTag, aTr);
		}
	}

	public static void w(String aTag, String aMsg, Throwable aTr) {
		if (bLog) {
			android.util.Log.w(aTag, aMsg, aTr);
		}
	}

	public static void i(String aTag, String aMsg) {
		if (bLog) {
			android.util.Log.i(aTag, aMsg);
		}
	}

	public static void d(String aTag, String aMsg) {
		if (bLog) {
			android.util.Log.d(aTag, aMsg);
		}
	}

	public static void d(String aTag, String aMsg, Throwable aTr) {
		if (bLog) {
			android.util.Log.d(aTag, aMsg, aTr);
		}
	}

	/**
	 * begin, end and method always log under the fixed TLog tag. They put aTag in front as a
	 * prefix, followed by the calling method's name.
	 */
	public static void begin(String aTag) {
		if (bLog) {
			android.util.Log.d(TAG, aTag + ": " + Log.getMethodName()
					+ " begin");
		}
	}

	public static void end(String aTag) {
		if (bLog) {
			android.util.Log.d(TAG, aTag + ": " + Log.getMethodName() + " end");
		}
	}

	public static void method(String aTag) {
		if (bLog) {
			android.util.Log.d(TAG, aTag + ": " + Log.getMethodName());
		}
	}

	public static void v(String aTag, String aMsg) {
		if (bLog) {
			android.util.Log.v(aTag, aMsg);
		}
	}

	public static void v(String aTag, String aMsg, Throwable aTr) {
		if (bLog) {
			android.util.Log.v(aTag, aMsg, aTr);
		}
	}

	/**
	 * Index 0 of the fresh trace is getMethodName itself and index 1 is begin, end or method, so
	 * index 2 is their caller. A shorter trace yields an empty string.
	 */
	private static String getMethodName() {
		Exception e = new Exception();
		StackTraceElement[] list = e.getStackTrace();
		String method = "";
		if (null != list && list.length > 2) {
			method = list[2].getMethodName();
		}

		return method;
	}
}
