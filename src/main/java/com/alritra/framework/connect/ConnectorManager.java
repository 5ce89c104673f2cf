package com.alritra.framework.connect;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.alritra.framework.connect.wifi.WifiService;
import com.alritra.libs.log.Log;

import org.json.JSONObject;

/**
 * The game's connector (FrameworkHelper's connector* calls). The LAN transport is WifiService, which
 * answers through FrameworkHelper's nativeConnector* callbacks.
 */
public class ConnectorManager {
	private static final String TAG = "wifi";
	private WifiService mWifiService;

	public ConnectorManager(Context context) {
		mWifiService = new WifiService(context);
	}

	/**
	 * param is JSON, e.g. {"host":"127.0.0.1","name":"Tom"}: host is where the server listens and
	 * where a search looks (default 127.0.0.1), name is the name peers are shown (default the
	 * phone model). handler is where the callbacks run; null means the game's GL thread.
	 */
	public void init(String param, Handler handler) {
		String host = "127.0.0.1";
		String name = Build.MODEL;
		try {
			JSONObject json = new JSONObject(param);
			host = json.optString("host", host);
			name = json.optString("name", name);
		} catch (Exception e) {
			Log.w(TAG, "connector param is not JSON: " + param);
		}
		mWifiService.init(host, name, handler);
	}

	public void startServer() {
		mWifiService.startServer();
	}

	public void startSearch() {
		mWifiService.startSearch();
	}

	public void connectServer(String peerId) {
		mWifiService.connectServer(peerId);
	}

	public void send(String msg, String peerId) {
		mWifiService.send(msg, peerId);
	}

	public void closeConnection() {
		mWifiService.closeConnection();
	}

	public void close() {
		mWifiService.close();
	}
}
