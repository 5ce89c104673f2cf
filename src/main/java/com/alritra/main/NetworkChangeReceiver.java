/*
 * Reacts to connectivity broadcasts by reading the active network and passing connected and Wi-Fi
 * flags to FrameworkHelper, but only after FrameworkHelper reports it is initialised.
 */
package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
			// With no active network, both flags are false.
			boolean isConnect = ni != null && ni.isConnected();
			boolean isWifi = ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
			
			if( FrameworkHelper.isInit() ){
				FrameworkHelper.onNetworkStateChange(isConnect, isWifi);
			}
		}
	}
}
