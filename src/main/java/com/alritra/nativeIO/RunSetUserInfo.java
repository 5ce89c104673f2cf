package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetUserInfo implements RunCmd {
	@Override
	public void run(Map<String,Object> map){
		try {
			Log.d(TAG, "map is " + map.toString());
			String name = map.get("name").toString();
			String truename = map.get("truename").toString();
			String address = map.get("address").toString();
			String idcardno = map.get("idcardno").toString();
			String phonenumber = map.get("phonenumber").toString();
			String sex = map.get("sex").toString();
			SNSWrapper.getInstance().setUserInfo(name, truename, address, idcardno, phonenumber, sex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
