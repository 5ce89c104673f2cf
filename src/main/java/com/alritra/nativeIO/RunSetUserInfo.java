/*
 * Handles the user-info update by reading six profile fields and passing them to
 * SNSWrapper.setUserInfo, with absent fields sent as empty strings.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetUserInfo implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			// the game may send only the fields it sets; an absent one goes as ""
			String name = field(map, "name");
			String truename = field(map, "truename");
			String address = field(map, "address");
			String idcardno = field(map, "idcardno");
			String phonenumber = field(map, "phonenumber");
			String sex = field(map, "sex");
			// For {"name":"Ann","sex":1} the call gets ("Ann", "", "", "", "", "1").
			SNSWrapper.getInstance().setUserInfo(name, truename, address, idcardno, phonenumber, sex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A key that is absent and a key mapped to null both give "", so unlike the other handlers, a
	 * missing field never aborts the call.
	 */
	private static String field(Map<String, Object> map, String key) {
		return map.get(key) == null ? "" : map.get(key).toString();
	}
}
