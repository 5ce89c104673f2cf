/*
 * Callback that receives the params object of each room_online_info message.
 */
package com.alritra.libs.game.main;

import org.json.JSONObject;

public interface COnlineCall
{
	public void Online(JSONObject params);
}
