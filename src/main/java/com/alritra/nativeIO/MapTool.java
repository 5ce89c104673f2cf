package com.alritra.nativeIO;

import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one reply for native code: {"cmd":"<protocol name>", key: value, ...}.
 * JSONArray and JSONObject values are kept as JSON, not as strings; null is sent as null.
 */
public class MapTool {
	private JSONObject json = new JSONObject();

	public void setCmd(nativeOutProtocol protocol) throws JSONException {
		json.put("cmd", protocol.name());
	}

	public void set(String key, Object value) throws JSONException {
		json.put(key, value == null ? JSONObject.NULL : value);
	}

	public String getJsonstr() {
		return json.toString();
	}
}
