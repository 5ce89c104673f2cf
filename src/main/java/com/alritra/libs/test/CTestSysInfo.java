/*
 * Plain data holder for device and client identifiers, game and pay-channel strings, and server
 * endpoints, which OfflineConfig fills from live values or a JSON file and writes back out as
 * JSON. The gameid, app_name and paychannel defaults come from GetStringFromIR on every
 * construction. The five setters guarded by Validator.isValidString ignore rejected input. The
 * remaining setters assign whatever they are given.
 */
package com.alritra.libs.test;

import com.alritra.framework.util.Validator;
import com.alritra.libs.res.GetStringFromIR;

public class CTestSysInfo {
	String deviceID;
	String clientID;
	/**
	 * Runs on every construction, including when Gson builds the object through its implicit
	 * no-arg constructor, so any of these fields missing from the JSON keeps its resource default.
	 */
	String gameid = GetStringFromIR.Get("gameid");
	String app_name = GetStringFromIR.Get("app_name");
	String paychannel = GetStringFromIR.Get("paychannel_default");
	String simpay;
	String simonly;
	int uid;
	int port;
	String server;
	String urlServer;

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		// A string rejected by Validator leaves the previous value in place rather than clearing
		// it; Gson writes fields directly, so this check does not apply to loaded JSON.
		if (Validator.isValidString(gameid))
			this.gameid = gameid;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		if (Validator.isValidString(app_name))
			this.app_name = app_name;
	}

	public String getPaychannel() {
		return paychannel;
	}

	public void setPaychannel(String paychannel) {
		if (Validator.isValidString(paychannel))
			this.paychannel = paychannel;

	}

	public String getSimpay() {
		return simpay;
	}

	public void setSimpay(String simpay) {
		if (Validator.isValidString(simpay))
			this.simpay = simpay;
	}

	public String getSimonly() {
		return simonly;
	}

	public void setSimonly(String simonly) {
		if (Validator.isValidString(simonly))
			this.simonly = simonly;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUrlServer() {
		return urlServer;
	}

	public void setUrlServer(String urlServer) {
		// Unlike the guarded setters above, this one and those below accept any value, null
		// included.
		this.urlServer = urlServer;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

}
