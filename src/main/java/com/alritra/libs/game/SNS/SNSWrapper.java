/*
 * Turns game-layer requests into AlriTra SDK calls for login, account data, avatar and
 * life-picture uploads, friends, ranking, location reports, the floating window and the home-key
 * receiver. It also turns each SDK callback into one reply for the game layer. One lazily created
 * instance acts as its own login listener, so login, account switch, one-key register and
 * third-party login or switch all end in the same onSuccess, onFailure or onBack. onSuccess writes
 * the TCP server address into the shared CServerMgr and reads it back for the reply. The user-info
 * and head-upload callbacks share setAccountInfo to pull the account fields out of the SDK's JSON.
 */
package com.alritra.libs.game.SNS;

import android.graphics.Bitmap;
import android.os.Build;

import com.google.gson.Gson;
import com.alritra.framework.util.BitmapScale;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.Validator;
import com.alritra.gamecenter.android.ThirdSDKConfig;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.config.AlriTraInterface.FriendCallback;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.game.main.CServerMgr;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.main.FrameworkHelper;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.wxapi.CWeiXin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxd.view.R;

/**
 * Bridges the AlriTra SDK to the game layer. Each result goes back through
 * NativeOut.onCallNativeFunction as MapTool JSON carrying a nativeOutProtocol command. SDK
 * failures go through NativeOut.returnFailedInfor with the matching *_failed_ret command.
 */
public class SNSWrapper implements AlriTra.LoginListener{
	/**
	 * Resolves to "SNSWrapper" and tags every log call in this class except the one in
	 * getInstance, which logs under a fixed lower-case tag.
	 */
	static final String TAG = SNSWrapper.class.getSimpleName();

	/**
	 * Holds the single instance; it stays null until the first getInstance call.
	 */
	private static SNSWrapper instance = null;
	public static int UID = 0;
	/**
	 * Set to this object by the constructor and passed to every login-type SDK call, so all login
	 * results come back to this object's onBack, onFailure and onSuccess.
	 */
	public AlriTra.LoginListener _listener = null;
	
	
	
	/**
	 * Private, so getInstance is the only way to obtain an object; it also wires _listener before
	 * anyone can start a login.
	 */
	private SNSWrapper() {
		_listener = this;
	}
	
	/**
	 * Builds the instance on the first call and returns the same object afterwards; it logs on
	 * every call, not only the first.
	 */
	public static SNSWrapper getInstance() {
		Log.i("snswrapper", "snswrapper, getInstance()");
		if (instance == null)
		{
			instance= new SNSWrapper();
		}
		return instance;
	}

	
	/**
	 * Only starts the SDK login; the outcome reaches the game layer later through onSuccess,
	 * onFailure or onBack.
	 */
	public void Login()
	{
		Log.d(TAG, "Login");
		AlriTra.login(_listener);
	}
	
	/**
	 * Reuses _listener, so the switched account goes through the same onSuccess. That call
	 * overwrites the server stored in CServerMgr whenever the new response carries a tcpsrv block.
	 */
	public void switchAccount()
	{
		Log.d(TAG, "switchAccount");
		AlriTra.switchLogin(_listener);
		
		
	}
	
	/**
	 * Uses the same listener as Login, so a newly registered account is reported with
	 * login_success_ret like any other login.
	 */
	public void oneKeyRegister()
	{
		Log.d(TAG, "oneKeyRegister");
		AlriTra.oneKeyRegister(_listener);
	}
	
	/**
	 * Sets the guest password through the SDK's password dialog; the result goes back as
	 * set_password_success_ret, set_password_failed_ret or set_password_back_ret.
	 */
	public void changePassword()
	{
		Log.d(TAG, "changePassword");
		AlriTra.changePassword(new AlriTra.guestUpgradeListener() {

			@Override
			public void onSuccess(int stateCode, String resultString) {
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(nativeOutProtocol.set_password_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the map is sent even when setCmd threw; in
				// that case the reply goes out without the command set.
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}

			@Override
			public void onFailure(int stateCode, String resultString) {
				NativeOut.returnFailedInfor(resultString, nativeOutProtocol.set_password_failed_ret);
			}

			@Override
			public void onBack() {
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(nativeOutProtocol.set_password_back_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
		});
	}
	
	/**
	 * Logs in through the optional third SDK, with replies going to this object's login callbacks.
	 */
	public void thirdLogin()
	{
		Log.d(TAG, "thirdLogin");
		// Both checks must pass. When no third SDK is configured, or its isLogin() is false, only
		// an error is logged and the game layer receives no reply of any kind.
		if((null != ThirdSDKConfig.thirdSDK) && (ThirdSDKConfig.thirdSDK.isLogin()))
		{
			ThirdSDKConfig.thirdSDK.login(_listener);
		}else {
			Log.e(TAG, "NOT Support Third Login!!!!!!!!");
		}
	}
	
	/**thirdSwitch：
	 * 第三方切换帐号 
	 */
	public void thirdSwitch()
	{
		Log.d(TAG, "thirdSwitch");
		// Uses the same guard as thirdLogin, so switching depends on the same isLogin() check.
		// When it fails nothing is sent back.
		if((null != ThirdSDKConfig.thirdSDK) && (ThirdSDKConfig.thirdSDK.isLogin()))
		{
			ThirdSDKConfig.thirdSDK.switchLogin(_listener);
		}else {
			Log.e(TAG, "Not Support Third Switch!!!!!");
		}
	}
	
	/**thirdExtend：
	 * 第三方扩展接口 
	 */
	public void thirdExtend(final String strExtend)
	{
		// strExtend must be a JSON string. The whole string is handed to the third SDK, and its
		// "action" is echoed back in both the success and the fail reply so the game layer can
		// match replies to requests. Malformed JSON is only printed: the SDK is not called and no
		// reply is sent. A missing "action" is echoed as "". With no third SDK the fail reply is
		// sent at once.
		JSONObject jsonMap;
		try {
			Log.d(TAG, "thirdExtend cmd - " + strExtend);
			jsonMap = new JSONObject(strExtend);
			final String strAction = jsonMap.optString("action");
			// The callback is built before the SDK check so that the no-SDK branch below can reuse
			// its onFail path and reply in the same shape.
			AlriTra.thirdExtendCallback callback = new AlriTra.thirdExtendCallback() {
				
				@Override
				public void onSucc(int stateCode, String result) {
					Log.d(TAG, "ThirdExtend SUCC = " + result);
					MapTool mapobj;
					try {
						mapobj = new MapTool();
						mapobj.setCmd(nativeOutProtocol.third_extend_success_ret);
						mapobj.set("action", strAction);
						mapobj.set("result", result);
						Log.d(TAG, "return value = " + mapobj.getJsonstr());
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFail(int stateCode, String result) {
					Log.d(TAG, "ThirdExtend Fail = " + result);
					MapTool mapobj;
					try {
						mapobj = new MapTool();
						mapobj.setCmd(nativeOutProtocol.third_extend_failed_ret);
						mapobj.set("action", strAction);
						mapobj.set("result", result);
						Log.d(TAG, "return value = " + mapobj.getJsonstr());
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			};
			if (null != ThirdSDKConfig.thirdSDK) {
				ThirdSDKConfig.thirdSDK.extendInterface(strExtend, callback);
			} else {
				Log.d(TAG, "Not Support Third Extend!!!!!");
				// Example: with no third SDK and strExtend {"action":"pay"}, the game layer
				// receives third_extend_failed_ret with action "pay" and result "".
				callback.onFail(-1, "");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * @Title: setUserInfo 
	 * @Description: gs层设置用户的信息
	 */ 
	public void setUserInfo(String name, String truename, String address, String idcardno, String phonenumber, String strSex)
	{
		Log.d(TAG, "setUserInfo");
		// All six strings go to the SDK unchanged. On success the reply carries only the fields
		// setAccountInfo extracts, and only when the SDK's result code is 0.
		AlriTra.setPlatformUserInfo(name, truename, address, idcardno, phonenumber, strSex, new AlriTra.UserInfoCallback() {
			
			@Override
			public void onFailure(int stateCode, String resultString) {
				Log.e(TAG, "setUserInfo fail, fail code is " + stateCode + " and fail info is " + resultString);
				NativeOut.returnFailedInfor(resultString, nativeOutProtocol.set_user_info_failed_ret);
			}
			
			@Override
			public void onSuccess(int stateCode, String resultString) {
				Log.e(TAG, "setUserInfo SUCC, code is " + stateCode + " and info is " + resultString);
				setAccountInfo(resultString, nativeOutProtocol.set_user_info_success_ret);
			}
		});
	}
	
	/**
	 * @Title: getUserInfo 
	 * @Description: gs层向SDK层获取用户的信息
	 */
	public void getUserInfo()
	{
		Log.d(TAG, "getUserInfo");
		// Works like setUserInfo but has no arguments, and it replies with the get_platform_user_*
		// commands instead.
		AlriTra.getPlatformUserInfo(new AlriTra.UserInfoCallback() {
			
			@Override
			public void onFailure(int stateCode, String resultString) {
				Log.e(TAG, "getUserInfo fail, fail code is " + stateCode + " and fail info is " + resultString);
				NativeOut.returnFailedInfor(resultString, nativeOutProtocol.get_platform_user_failed_ret);
			}
			
			@Override
			public void onSuccess(int stateCode, String resultString) {
				Log.e(TAG, "setUserInfo SUCC, code is " + stateCode + " and info is " + resultString);
				setAccountInfo(resultString, nativeOutProtocol.get_platform_user_success_ret);
			}
		});
	}
	
	/**
	 * @Title: setPreHeadUrl 
	 * @Description: gs层通知SDK设置用户图标
	 */ 
	public void setPreHeadUrl(String filename)
	{
		Log.d(TAG, "setPreHeadUrl");
		// If Validator rejects filename, no upload is started and no reply of any kind is sent.
		if(Validator.isValidString(filename))
		{
			// Passes 1 as the second upload argument, where setDefineHead passes 0.
			AlriTra.uploadHead(filename, 1,new CUserInfo.IUploadHeadOb() {
				
				@Override
				public void onUploadSucc(String resultString) {
					// A success callback whose string fails validation produces neither a success
					// nor a failure reply.
					if(Validator.isValidString(resultString))
					{
						Log.e(TAG, "Post Head File SUCC, info is " + resultString);
						setAccountInfo(resultString, nativeOutProtocol.set_pre_head_success_ret);
					}
				}
				
				@Override
				public void onUploadFail(int stateCode, String resultString) {
					Log.e(TAG, "Post Head File Fail, Fail err msg is " + resultString);
					NativeOut.returnFailedInfor(resultString, nativeOutProtocol.set_pre_head_failed_ret);
				}
			});
		}
	}
	
	/**
	 * @Title: setUserAvatar 
	 * @Description: gs层通知SDK上传用户头像
	 */
	public void setUserAvatar()
	{
		Log.d(TAG, "setUserAvatar");
		
		// Only hands off to FrameworkHelper; no SDK call and no reply happens in this method.
		FrameworkHelper.userDefineHead();
	}
	
	/**
	 * Saves the bitmap to a file and uploads that file, because uploadHead takes a path rather
	 * than a Bitmap.
	 */
	public void setDefineHead(Bitmap bm)
	{
		Log.d(TAG, "setDefineHead");
		
		if(null != bm)
		{
			// The directory comes from BufDir for the "product" resource string. Every call writes
			// the same file name, so each new head replaces the previous file.
			String strDefine = BufDir.GetBufDir(GetStringFromIR.Get("product"));
			strDefine = strDefine + File.separator + "user_new_head.jpg";
			// The save must finish before uploadHead, which reads the file at strDefine.
			BitmapScale.savePic(bm, strDefine);
			AlriTra.uploadHead(strDefine, 0,new CUserInfo.IUploadHeadOb() {
				
				@Override
				public void onUploadSucc(String resultString) {
					if(Validator.isValidString(resultString))
					{
						Log.e(TAG, "Post Head File SUCC, info is " + resultString);
						setAccountInfo(resultString, nativeOutProtocol.set_user_avatar_success_ret);
					}
				}
				
				@Override
				public void onUploadFail(int stateCode, String resultString) {
					Log.e(TAG, "Post Head File Fail, Fail err msg is " + resultString);
					NativeOut.returnFailedInfor(resultString, nativeOutProtocol.set_user_avatar_failed_ret);
				}
			});
		}
		else {
			// A null bitmap is only logged; the game layer gets no failure reply.
			Log.e(TAG, "上传的图片为空");
		}
	}
	
	/**
	 * Expects {"result":{"code":...}} and forwards purl, name, sex and phonenumber only when code
	 * is 0. Example: {"result":{"code":0,"name":"a","sex":1}} sends name "a", sex 1, purl "" and
	 * phonenumber "", because optString gives "" and optInt gives 0 for missing keys. A nonzero
	 * code sends nothing. A missing "result" or "code" throws, the trace is printed, and nothing
	 * is sent.
	 */
	void setAccountInfo(String jsonStr, nativeOutProtocol protocol)
	{
		Log.d(TAG, "setAccountInfo");
		JSONObject jsonMap;
		try {
			jsonMap = new JSONObject(jsonStr);
			JSONObject result =  jsonMap.getJSONObject("result");
			int code = result.getInt("code");
			if(0 == code)
			{
				String head = result.optString("purl");
				String name = result.optString("name");
				int nSex = result.optInt("sex");
				String phonenumber = result.optString("phonenumber");
				MapTool mapobj = new MapTool();
				mapobj.setCmd(protocol);
				mapobj.set("purl", head);
				mapobj.set("name", name);
				mapobj.set("sex", nSex);
				mapobj.set("phonenumber", phonenumber);
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: postLifePic 
	 * @Description: gs层通知SDK上传生活照
	 */
	public void postLifePic()
	{
		Log.d(TAG, "postLifePic");
		// Only hands off to FrameworkHelper; the upload itself happens in userPostLifePic, which
		// takes a file path.
		FrameworkHelper.postLifePic();
	}
	
	public void userPostLifePic(String strPic)
	{
		Log.d(TAG, "userPostLifePic");
		// Unlike setPreHeadUrl, strPic is not validated before the upload.
		AlriTra.uploadLifePic(strPic, new CUserInfo.IUploadHeadOb() {
			
			@Override
			public void onUploadSucc(String resultString) {
				Log.d(TAG, "Upload SUCC, and succ info is "	+ resultString);
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(nativeOutProtocol.post_life_pic_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
			@Override
			public void onUploadFail(int stateCode, String resultString) {
				Log.d(TAG, "ErrCode is " + stateCode + " and error info is " + resultString);
				NativeOut.returnFailedInfor(resultString, nativeOutProtocol.post_life_pic_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: addFriend 
	 * @Description: gs层通知SDK层添加朋友
	 */
	public void addFriend(String friendUid)
	{
		Log.d(TAG, "addFriend");
		// The success reply carries only the command; the SDK's result string is logged but not
		// forwarded.
		AlriTra.friendAdd(friendUid, new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "addFriend onSuccess and result is " + result);
        		MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(nativeOutProtocol.add_friend_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "addFriend onFailure and error info is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.add_friend_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: deleteFriend 
	 * @Description: gs层向SDK层删除朋友
	 */ 
	public void deleteFriend(String friendUid)
	{
		Log.d(TAG, "addFriend");
		// Same reply shape as addFriend: command only on success, the error string on failure.
		AlriTra.friendDel(friendUid, new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "deleteFriend onSuccess and result is " + result);
        		MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(nativeOutProtocol.delete_friend_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "deleteFriend onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.delete_friend_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: sendFriendReqVerify 
	 * @Description: gs层向SDK层添加朋友验证方法
	 */ 
	public void sendFriendReqVerify(String friendId, int isAgree)
	{
		Log.d(TAG, "getFriendReqVerify");
		// isAgree is passed to the SDK as given; this method does not check its range.
		AlriTra.friendRequestVerify(friendId, isAgree, new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + result);
        		MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(nativeOutProtocol.send_friend_request_verify_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());

			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "friendRequestVerify onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.send_friend_request_verify_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: getFriendList 
	 * @Description: gs层向SDK层获取朋友列表
	 */
	public void getFriendList()
	{
		Log.d(TAG, "getFriendList");
		// The three list calls share one parse path: result.data is forwarded as an array. A
		// missing data key sends null, and a missing result throws, so nothing is sent.
		AlriTra.friendList(new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getFriendList onSuccess and result is " + result);
				try {
					JSONObject jsonObj = 
	                        Http.parseJson(result);
					jsonObj = jsonObj.getJSONObject("result");
					JSONArray dataArray = null;
					if (jsonObj.has("data")) {
						dataArray = jsonObj.getJSONArray("data");
					}
	            	MapTool mapobj = new MapTool();
	                mapobj.setCmd(nativeOutProtocol.get_friend_list_success_ret);
	                // data may be null here when the SDK omitted it; the reply is still sent.
	                mapobj.set("data", dataArray);
	                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getFriendList onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.get_friend_list_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: getReqAddFriendList 
	 * @Description: gs层向SDK层获取申请朋友列表
	 */
	public void getReqAddFriendList()
	{
		Log.d(TAG, "getReqAddFriendList");
		// Parses exactly like getFriendList and differs only in the reply command.
		AlriTra.friendRequestList(new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getReqAddFriendList onSuccess and result is " + result);
				try {
					JSONObject jsonObj = 
	                        Http.parseJson(result);
					jsonObj = jsonObj.getJSONObject("result");
					JSONArray dataArray = null;
					if (jsonObj.has("data")) {
						dataArray = jsonObj.getJSONArray("data");
					}
	            	MapTool mapobj = new MapTool();
	                mapobj.setCmd(nativeOutProtocol.get_friend_req_list_success_ret);
	                mapobj.set("data", dataArray);
	                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "friendRequestList onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.get_friend_req_list_failed_ret);
			}
		});
	}
	
	public void getNearByList()
	{
		
		Log.d(TAG, "getNearByList");
		// Parses exactly like getFriendList and replies with get_nearby_player_success_ret.
		AlriTra.friendNearby(new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getNearByList onSuccess and result is " + result);
				try {
					JSONObject jsonObj = 
	                        Http.parseJson(result);
					jsonObj = jsonObj.getJSONObject("result");
					JSONArray dataArray = null;
					if (jsonObj.has("data")) {
						dataArray = jsonObj.getJSONArray("data");
					}
	            	MapTool mapobj = new MapTool();
	                mapobj.setCmd(nativeOutProtocol.get_nearby_player_success_ret);
	                mapobj.set("data", dataArray);
	                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getNearByList onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.get_nearby_player_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: getFriendContact 
	 * @Description: gs层向SDK层获取朋友通讯录列表
	 */
	public void getFriendContact()
	{
		Log.d(TAG, "getFriendContact");
		// Same parse as the other lists, plus an sms string that defaults to "" when absent.
		AlriTra.friendContact(new FriendCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
				try {
					JSONObject jsonObj = 
	                        Http.parseJson(result);
					jsonObj = jsonObj.getJSONObject("result");
					JSONArray dataArray = null;
					String sms = "";
					if (jsonObj.has("data")) {
						dataArray = jsonObj.getJSONArray("data");
					}
					if (jsonObj.has("sms")) {
						sms = jsonObj.getString("sms");
					}
	            	MapTool mapobj = new MapTool();
	                mapobj.setCmd(nativeOutProtocol.get_contact_list_success_ret);
	                mapobj.set("sms", sms);
	                mapobj.set("data", dataArray);
	                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getFriendContact onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, nativeOutProtocol.get_contact_list_failed_ret);
			}
		});
	}
	
	/**
	 * @Title: getRank 
	 * @Description: gs层向SDK层获取排行榜
	 */ 
	public void getRank(String app_key, String method, String top_count)
	{
		Log.d(TAG, "getRank");
		// The SDK reports both outcomes through one onComplete, so success is decided here from
		// result.code. Unlike the friend lists, data is read as a JSON object, not an array.
		AlriTra.getRank(app_key, method, top_count, new AlritraCallback() {
			
			@Override
			public void onComplete(int stateCode, String resultString) {
				try {
					JSONObject jsonObj = 
	                        Http.parseJson(resultString);
					jsonObj = jsonObj.getJSONObject("result");
					
					// Defaults to -1 so that a response without a code counts as a failure. The
					// whole raw response string is then passed to returnFailedInfor.
					int code = -1;
					if (jsonObj.has("code")) {
						code = jsonObj.getInt("code");
					}
					if(0 == code) { //succ data
						JSONObject dataObj = null;
						if (jsonObj.has("data")) {
							dataObj = jsonObj.getJSONObject("data");
						}
	                	MapTool mapobj = new MapTool();
	                    mapobj.setCmd(nativeOutProtocol.get_rank_list_success_ret);
	                    mapobj.set("data", dataObj);
	                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					}
					else { //failed data
						Log.d(TAG, "getRank failed and error is " + resultString);
						NativeOut.returnFailedInfor(resultString, nativeOutProtocol.get_rank_list_failed_ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
	}
	
	/**
	 * @Title: inviteFriend 
	 * @Description: gs层通知SDK邀请朋友，进行朋友邀请
	 */ 
	public void inviteFriend()
	{
		Log.d(TAG, "inviteFriend");
		// Fire-and-forget: no callback is registered and no reply is sent to the game layer.
		AlriTra.inviteFriend();
	}
	
	/**
	 * @Title: reportLBS 
	 * @Description: gs层向sdk层上传位置信息
	 */
	public void reportLBS()
	{
		Log.d(TAG, "reportLBS");

        // Decides success from result.code the same way getRank does; the success reply carries
        // only the command.
        AlriTra.reportLBS(new AlritraCallback(){
			
			@Override
			public void onComplete(int stateCode, String resultString) {
				try {
					JSONObject jsonObj = 
	                        Http.parseJson(resultString);
					jsonObj = jsonObj.getJSONObject("result");
					
					int code = -1;
					if (jsonObj.has("code")) {
						code = jsonObj.getInt("code");
					}
					if(0 == code) { //succ data
						Log.d(TAG, "reportLBS success and result is " + resultString);
						MapTool mapobj = new MapTool();
	                    mapobj.setCmd(nativeOutProtocol.report_lbs_success_ret);
	                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					}
					else { //failed data
						Log.d(TAG, "reportLBS failed and error is " + resultString);
						NativeOut.returnFailedInfor(resultString, nativeOutProtocol.report_lbs_failed_ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
////***************浮云窗口相关接口********************//////	
	public void openFloatCrossWnd()
	{
		Log.d(TAG, "openFloatWnd");
		// Shows the SDK floating window; hideFloatCrossWnd is the matching call and neither sends
		// a reply.
		AlriTra.OpenFloatCrossWnd();
	}
	
	public void hideFloatCrossWnd()
	{
		Log.d(TAG, "hideFloatCrossWnd");
		AlriTra.HideFloatCrossWnd();
	}
	
///////////////////////////////////////////////////////

	/**
	 * @Title: registerHomeKeyReceiver 
	 * @Description: gs层通知sdk层注册机上home键接口
	 */
	public void registerHomeKeyReceiver()
	{
		Log.d(TAG, "registerHomeKeyReceiver");
		// Meant to be paired with unregisterHomeKeyReceiver below; both only forward to the SDK.
		AlriTra.registerHomeKeyReceiver();
	}
	
	/**
	 * @Title: unregisterHomeKeyReceiver 
	 * @Description: gs层通知sdk层取消注册机上home键接口
	 */
	public void unregisterHomeKeyReceiver()
	{
		Log.d(TAG, "unregisterHomeKeyReceiver");
		AlriTra.unregisterHomeKeyReceiver();
	}
	
	/**
	 * Static, and builds a new CWeiXin on AlriTra.getAct() for each share. The image is always
	 * R.drawable.activity_download_bg, whatever the room or prize.
	 */
	public static void weixinShare(String strRoom, String strPrize, String strUrl, int nType)
	{
		CWeiXin wx = new CWeiXin(AlriTra.getAct());
		wx.SendApp(strRoom, strPrize, R.drawable.activity_download_bg, strUrl, nType);
	}
	
	/**
	 * @Title: onBack 
	 * @Description: 在登录时点击返回，通知gs层
	 */
	@Override
	public void onBack() {
		// Reached from any login flow that passed _listener, including the third-party ones.
		MapTool mapobj = new MapTool();
		try {
			mapobj.setCmd(nativeOutProtocol.login_back_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}

	/**
	 * @Title: onFailure 
	 * @Description: 登录失败
	 */ 
	@Override
	public void onFailure(int stateCode, String resultString) {
		Log.d(TAG, "login onFailure code = " + stateCode +" and result = " + resultString);
		// Only resultString is forwarded; stateCode appears in the log but not in the reply.
		NativeOut.returnFailedInfor(resultString, nativeOutProtocol.login_failed_ret);
	}

	/**
	 * @Title: onSuccess 
	 * @Description: 登录成功
	 */
	@Override
	public void onSuccess(int stateCode, String resultString) {
		// Every field has a default used when its key is absent: connectTimeOut 35, heartBeat 6,
		// userId and other ints 0, and strings "". Example: a result holding only userId 42 sends
		// userId 42, heartBeat 6 and connectTimeOut 35.
		try {

			JSONObject resultObj = 
                    Http.parseJson(resultString);
			resultObj = resultObj.getJSONObject("result");
			int uid = 0;
			int userType = 0;
			int isCreate = 0;
			String mobile = "";
			int changePwdCount = 0;
			String authorCode = "";
			String authInfo = "";
			// Taken from the device through Build.MODEL, not from the SDK response.
			String model = Build.MODEL;
			String uName = "";
			String userEmail = "";
			String userPwd = "";//用户密码
			int connectTimeOut = 35;
			int heartBeat = 6;
			
			if (resultObj.has("userId")){
				uid = resultObj.getInt("userId");
			}
			if (resultObj.has("authorCode")){
	    		authorCode = resultObj.getString("authorCode");
	    	}
	    	if (resultObj.has("authInfo")){
	    		authInfo = resultObj.getString("authInfo");
	    	}
	    	Map<String, String > map = new HashMap<String, String>();
	    	Gson gson = new Gson();
	    	// authInfo maps only when it is a JSON object string; other text leaves the map empty.
	    	// The raw authInfo string, not the map, is what gets sent on.
	    	try {
	    		map = gson.fromJson(authInfo, Map.class);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	// Writes into the shared CServerMgr. When tcpsrv, ip or port is absent, the values
	    	// stored by an earlier login stay in place and are the ones sent below.
	    	if (resultObj.has("tcpsrv")){
	    		JSONObject serv = resultObj.getJSONObject("tcpsrv");
	    		if (serv.has("ip")){
	    			CServerMgr.getins().setIp(serv.getString("ip"));
	    		}
	    		if (serv.has("port")){
	    			CServerMgr.getins().setPort(serv.getInt("port"));
	    		}
	    	}
	    	if (resultObj.has("userName")){
	    		uName = resultObj.getString("userName");
	    	}
	    	if (resultObj.has("userEmail")){
	    		userEmail = resultObj.getString("userEmail");
	    	}
	    	if (resultObj.has("userPwd")){
	    		userPwd = resultObj.getString("userPwd");
	    	}
	    	if (resultObj.has("mobile")){
	    		mobile = resultObj.getString("mobile");
	    	}
	    	if (resultObj.has("isCreate")){
	    		isCreate = resultObj.getInt("isCreate");
	    	}
	    	if (resultObj.has("userType")){
	    		userType = resultObj.getInt("userType");
	    	}
	    	if (resultObj.has("changePwdCount")){
	    		changePwdCount = resultObj.getInt("changePwdCount");
	    	}
	    	if (resultObj.has("connectTimeOut")){
	    		connectTimeOut = resultObj.getInt("connectTimeOut");
	    	}
	    	if (resultObj.has("heartBeat")){
	    		heartBeat = resultObj.getInt("heartBeat");
	    	}
			Log.d(TAG, "uid - "+uid+" and userEmail is " + userEmail + " and model is " + model);
			MapTool mapobj = new MapTool();
			mapobj.setCmd(nativeOutProtocol.login_success_ret);
			mapobj.set("userId", uid);
			mapobj.set("userName", uName);
			mapobj.set("mobile", mobile);
			mapobj.set("userEmail", userEmail);
			mapobj.set("userType", userType);
			mapobj.set("isCreate", isCreate);
			mapobj.set("changePwdCount", changePwdCount);
			mapobj.set("authorCode", authorCode);
			mapobj.set("userPwd", userPwd);
			mapobj.set("deviceModel", model);
			// Read back from CServerMgr rather than from this response, so the reply reflects
			// whatever that shared object currently holds.
			mapobj.set("server", CServerMgr.getins().getIp());
			mapobj.set("port", CServerMgr.getins().getPort());
			// Sent as the raw string; the map parsed above does not feed into the reply.
			mapobj.set("authInfo", authInfo);
			mapobj.set("heartBeat", heartBeat);
			mapobj.set("connectTimeOut", connectTimeOut);
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
