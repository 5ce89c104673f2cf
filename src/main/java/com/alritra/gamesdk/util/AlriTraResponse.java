package com.alritra.gamesdk.util;

import org.json.JSONObject;

/**
 * Reads a server reply: {"result":{"code":0,"info":"..",...}} or {"error":{"code":-2,"info":".."}}.
 */
public class AlriTraResponse {
	private String result;
	private int code = -1;
	private String message = "";

	public AlriTraResponse(String response) {
		result = response;
		try {
			JSONObject json = Http.parseJson(response);
			JSONObject body = json.optJSONObject("result");
			if (body == null || !body.has("code")) {
				body = json.optJSONObject("error");
			}
			if (body != null) {
				code = body.optInt("code", -1);
				message = body.optString("info");
			}
		} catch (Exception e) {
			Http.logd("AlriTraResponse", "not a server reply: " + response);
		}
	}

	/** result.code, else error.code; -1 when the reply has neither. */
	public int getCode() {
		return code;
	}

	/** The info beside that code. */
	public String getMessage() {
		return message;
	}

	/** The whole reply as received. */
	public String getResult() {
		return result;
	}
}
