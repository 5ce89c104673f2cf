/*
 * Application start-up wires process-wide services: it gives GetStringFromIR its context, starts
 * CLog's runnable on its own thread, installs the crash handler and starts the push service. On
 * terminate it flags the logger to exit.
 */
package com.alritra.main;

import android.app.Application;

import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.log.CLog;
import com.alritra.libs.log.CrashHandler;
import com.alritra.libs.res.GetStringFromIR;

public class AppContext extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		GetStringFromIR.setContext(this);
		CLog.init(this);
		new Thread(CLog.getIns()).start();
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(this);
		TYPushManager.initPushService(this);
	}
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		CLog.getIns().setbExit(true);
	}
}
