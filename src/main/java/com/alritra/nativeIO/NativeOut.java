/*
 * Sends results back to the game side: each message is a JSON string built by MapTool with a
 * nativeOutProtocol constant as its cmd, and delivery is posted onto the Cocos2d-x GL thread. init
 * must run first with the activity, since delivery casts the stored context to Cocos2dxActivity.
 */
package com.alritra.nativeIO;

import android.content.Context;

import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class NativeOut {

	public enum nativeOutProtocol {
		login_success_ret,
		login_failed_ret,
		login_back_ret,
		set_password_success_ret,
		set_password_failed_ret,
		set_password_back_ret,
		upgrade_account_success_ret,
		upgrade_account_failed_ret,
		upgrade_account_back_ret,
		
		set_user_info_success_ret,
		set_user_info_failed_ret,
		get_platform_user_success_ret,
		get_platform_user_failed_ret,
		set_pre_head_success_ret,
		set_pre_head_failed_ret,
		set_user_avatar_success_ret,
		set_user_avatar_failed_ret,
		post_life_pic_success_ret,
		post_life_pic_failed_ret,
		
		add_friend_success_ret,
		add_friend_failed_ret,
		delete_friend_success_ret,
		delete_friend_failed_ret,
		send_friend_request_verify_success_ret,
		send_friend_request_verify_failed_ret,
		get_friend_list_success_ret,
		get_friend_list_failed_ret,
		get_friend_req_list_success_ret,
		get_friend_req_list_failed_ret,
		get_nearby_player_success_ret,
		get_nearby_player_failed_ret,
		get_contact_list_success_ret,
		get_contact_list_failed_ret,
		
		get_rank_list_success_ret,
		get_rank_list_failed_ret,
		
		report_lbs_success_ret,
		report_lbs_failed_ret,
		
		show_bbs_back_ret,
		
		buy_success_ret,
		buy_failed_ret,
		buy_back_ret,
		get_product_list_ret,
		consume_diamond_success_ret,
		consume_diamond_failed_ret,
		buy_coin_direct_success_ret,
		buy_coin_direct_failed_ret,
		
		request_diamond_list_success_ret,
		request_diamond_list_failed_ret,
		pay_diamond_success_ret,
		pay_diamond_failed_ret,
		pay_diamond_back_ret,
		third_extend_success_ret,
		third_extend_failed_ret,
		weixin_share_success_ret,
		weixin_share_failed_ret
	};
	
	/**
	 * Shared by all static senders; it stays null until init runs and must be a Cocos2dxActivity
	 * when a message is sent.
	 */
	private static Context sContext = null;
	
	public static void init(Context context){
		sContext = context;
	}
	
	/**
	 * Pulls errorCode and errorInf from a server reply, looking first in a nested result object,
	 * then in error, then at the top level. For {"error":{"code":5,"info":"x"}} it sends code 5
	 * and info x; when neither field is found it sends -1 and an empty string.
	 */
	public static void returnFailedInfor(final String result, nativeOutProtocol protocol){
		String erroInf = "";
        int  code = -1;
        try {
			JSONObject resultObj = Http.parseJson(result);
			JSONObject json = null;
			if (resultObj.has("result")){
				json = resultObj.getJSONObject("result");
			}
			if (json == null && resultObj.has("error")){
				json = resultObj.getJSONObject("error");
			}
			if (json == null){
				json = resultObj;
			}
			if (json.has("info")){
				erroInf = json.getString("info");
			}
			if (json.has("code")){
				code = json.getInt("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If parsing or a lookup throws, the raw reply text becomes the error info and the
			// code keeps whatever was read so far.
			erroInf = result;
		}
        
        try {
        	MapTool mapobj = new MapTool();
			mapobj.setCmd(protocol);
			mapobj.set("errorCode", code);
			mapobj.set("errorInf", erroInf);
			onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onCallNativeFunction(final String dataStr){
		Cocos2dxActivity act = (Cocos2dxActivity) sContext;
		// The send happens later on the GL thread, not before this method returns.
		act.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				FrameworkHelper.callNativeFunction(dataStr);
			}
		});
		
	}
}
