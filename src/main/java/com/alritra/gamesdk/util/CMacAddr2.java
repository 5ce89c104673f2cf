package com.alritra.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alritra.gamecenter.android.AlriTraUtil;
import com.alritra.gamesdk.api.AlriTra;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's MAC address (the device id of guest accounts).
 */
public class CMacAddr2 {
	private static CMacAddr2 ins = null;
	private String mac = null;

	public static synchronized CMacAddr2 getins() {
		if (ins == null) {
			ins = new CMacAddr2();
		}
		return ins;
	}

	/** The WLAN MAC address, "" when the device gives none. */
	public String getMacAddress() {
		if (TextUtils.isEmpty(mac)) {
			mac = readMac();
		}
		return mac;
	}

	/** The MAC address in the protocol's encoding. */
	public String getEncryptMac() {
		return AlriTraUtil.desEncodeString(getMacAddress());
	}

	private String readMac() {
		String addr = null;
		try {
			Context ctx = AlriTra.getAct();
			if (ctx != null) {
				WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
				if (info != null) {
					addr = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Newer systems answer a fixed placeholder there: ask the network interface instead.
		if (TextUtils.isEmpty(addr) || "02:00:00:00:00:00".equals(addr)) {
			try {
				for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (!"wlan0".equalsIgnoreCase(nif.getName())) {
						continue;
					}
					byte[] hw = nif.getHardwareAddress();
					if (hw != null) {
						StringBuilder sb = new StringBuilder();
						for (byte b : hw) {
							if (sb.length() > 0) {
								sb.append(":");
							}
							sb.append(String.format("%02X", b & 0xff));
						}
						addr = sb.toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return addr == null ? "" : addr;
	}
}
