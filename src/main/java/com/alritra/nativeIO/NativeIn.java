/*
 * Receives JSON command strings, parses them into a map with Gson and dispatches each one by its
 * cmd value to a handler registered in a static table. The table is filled once during class
 * initialization, right after the native library loads, and every call reads the same shared
 * handler instances. Handlers get the whole parsed map and pull their own fields from it. A
 * separate helper passes strings to AlriTraUtil's DES encoder.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamecenter.android.AlriTraUtil;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

public class NativeIn {
	static final String TAG = NativeIn.class.getSimpleName();
	static Gson gson = new Gson();
	
	/**
	 * Maps each command name to its handler; one handler instance is reused for every call with
	 * that name, so handlers must keep no per-call state.
	 */
	static Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();
	static{
		// If loading fails, class initialization fails and none of the handlers below get
		// registered.
		System.loadLibrary("nicai");	//加载libnicai.so文件，注意libnicai.so文件名和库名nicai间的对应关系
		
		mapNativeInProtocol.put("initSdk", new RunInitSdk());
		mapNativeInProtocol.put("login", new RunLogin());
		mapNativeInProtocol.put("switchAccount", new RunSwitchAccount());
		mapNativeInProtocol.put("thirdLogin", new RunThirdLogin());
		mapNativeInProtocol.put("thirdSwitch", new RunThirdSwitch());
		mapNativeInProtocol.put("upgradeAccount", new RunUpgradeAccount());
		mapNativeInProtocol.put("changePassword", new RunChangePassword());
		mapNativeInProtocol.put("bindMobile", new RunBindMobile());
		mapNativeInProtocol.put("oneKeyRegister", new RunOneKeyRegsiter());
		
		mapNativeInProtocol.put("setUserInfo", new RunSetUserInfo());
		mapNativeInProtocol.put("getUserInfo", new RunGetUserInfo());
		mapNativeInProtocol.put("setPreHeadUrl", new RunSetUserPreHeadUrl());
		mapNativeInProtocol.put("setUserAvatar", new RunSetUserAvatar());
		mapNativeInProtocol.put("postLifePic", new RunPostLifePic());
		
		mapNativeInProtocol.put("addFriend", new RunAddFriend());
		mapNativeInProtocol.put("deleteFriend", new RunDeleteFriend());
		mapNativeInProtocol.put("sendFriendReqVerify", new RunSendFriendReqVerify());
		mapNativeInProtocol.put("getFriendList", new RunGetFriendList());
		mapNativeInProtocol.put("getReqFriendList", new RunGetReqFriendList());
		mapNativeInProtocol.put("getNearbyPlayer", new RunGetNearbyPlayerList());
		mapNativeInProtocol.put("postFriendContact", new RunPostFriendContact());
		
		mapNativeInProtocol.put("getRank", new RunGetRank());
		
		mapNativeInProtocol.put("inviteFriend", new RunInviteFriend());
		mapNativeInProtocol.put("reportLBS", new RunReportLBS());
		
		mapNativeInProtocol.put("showForum", new RunShowForum());
		mapNativeInProtocol.put("showCustomerService", new RunShowCustomerService());
		mapNativeInProtocol.put("openFloatWnd", new RunOpenFloatWnd());
		mapNativeInProtocol.put("hideFloatWnd", new RunHideFloatWnd());
		mapNativeInProtocol.put("registerHomeKeyReceiver", new RunRegisterHomeKeyReceiver());
		mapNativeInProtocol.put("unregisterHomeKeyReceiver", new RunUnregisterHomeKeyReceiver());
		
		mapNativeInProtocol.put("buy", new RunBuy());
		mapNativeInProtocol.put("getProductlist", new RunGetProductlist());
		mapNativeInProtocol.put("requestDiamondList", new RunRequestDiamondList());
		mapNativeInProtocol.put("payDiamond", new RunPayDiamond());
		mapNativeInProtocol.put("consumeDiamond", new RunConsumeDiamond());
		mapNativeInProtocol.put("buyCoinDirect", new RunBuyCoinDirect());
		mapNativeInProtocol.put("thirdExtend", new RunThirdExtend());
		
		mapNativeInProtocol.put("share", new RunShare());
		mapNativeInProtocol.put("clickStat", new RunClickStat());
		mapNativeInProtocol.put("timerStat", new RunTimerStat());
	}
	
	/*
	 * 把json字符串转成一个Map<String, Object>
	 */
	public static Map<String, Object> KeyMap(String jsonString) {
        // Preset so that a Gson exception still yields an empty map; Gson itself may return null,
        // and the caller treats null and empty alike.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
        }
        return map;
    }

	/**
	 * A missing or unknown command is only logged; the method returns nothing either way.
	 */
	public static void onCallJavaFunction(String dataStr) {
		Log.i(TAG,"callJavaFunction-dataStr:"+ dataStr);
		Map<String,Object> map = KeyMap(dataStr);
		if (map == null || map.isEmpty()) {
			Log.e(TAG, "callJavaFunction-dataStr:NULL");
		} else if (!map.containsKey("cmd")) {
			Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
		} else {
			// HashMap lookup uses equals, so only a string that matches a registered name exactly,
			// case included, finds a handler, e.g. "login" but not "Login".
			RunCmd runcmd = mapNativeInProtocol.get(map.get("cmd"));
			if (runcmd == null) {
				Log.e(TAG, "mapNativeInProtocol:have not the cmd key:"+ map.get("cmd"));
			} else {
				// Not wrapped in try, so an exception that a handler does not catch itself
				// propagates to this method's caller.
				runcmd.run(map);
			}
		}
	}
    
	public static String nicaiEnCode(String inStr){
		return AlriTraUtil.desEncodeString(inStr);
	}
}
