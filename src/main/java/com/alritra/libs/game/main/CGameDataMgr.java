/*
 * Process-wide store for game data that arrives as JSON command messages. AddData parses a
 * message. For user_info or set_user it keeps the raw result string, rebuilds the CUserInfo from
 * it with Gson and tells each registered OnGameDataUpdate observer. For room_online_info it hands
 * the params object to the COnlineCall, if one is set. Observers are added and removed through
 * AddOb and RemoveOb, and getIns creates the shared instance on first use.
 */
package com.alritra.libs.game.main;

import com.google.gson.Gson;
import com.alritra.framework.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CGameDataMgr {
	static CGameDataMgr ins = null;
    public static CGameDataMgr getIns() {
        if (ins == null) {
        	ins = new CGameDataMgr();
        }
        return ins;
    }
	static String TAG = "CGameDataMgr";
	CGameDataMgr()
	{
		uinfo = new CUserInfo();
	}
   public COnlineCall getOnlineCall() {
		return onlineCall;
	}
	public void setOnlineCall(COnlineCall onlineCall) {
		this.onlineCall = onlineCall;
	}
	/**
	 * Static, so every instance shares it; it is set on the first user message whose result passes
	 * Validator.isValidString, even when the Gson parse of that result throws.
	 */
	static boolean gbInit = false;
	String uinfoStr="";
	public String getUinfoStr() {
		return uinfoStr;
	}
	public void setUinfoStr(String uinfoStr) {
		this.uinfoStr = uinfoStr;
	}
	CUserInfo uinfo = new CUserInfo();
    public CUserInfo getUinfo() {
		return uinfo;
	}
    public JSONObject getUinfoJson() {
    	return null;
	}
	public void setUinfo(CUserInfo uinfo) {
		this.uinfo = uinfo;
	}
	public Gson getGson() {
		return gson;
	}
	public void setGson(Gson gson) {
		this.gson = gson;
	}
	public static void setIns(CGameDataMgr ins) {
		CGameDataMgr.ins = ins;
	}
	List<OnGameDataUpdate> obs = new ArrayList<OnGameDataUpdate>();
	Gson gson = new Gson();
	/**
	 * Null is ignored; the same observer can be added twice and is then told twice per update.
	 */
	public void AddOb(OnGameDataUpdate call )
	{
		if (call!=null)
		{
			obs.add(call);
		}
	}
	COnlineCall onlineCall = null;
	 
	public void RemoveOb(OnGameDataUpdate call)
	{
		if (call!=null)
		{
			obs.remove(call);
		}
	}
	public class CMsg
	{
		String cmd;
		public String getCmd() {
			return cmd;
		}
		public void setCmd(String cmd) {
			this.cmd = cmd;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		String result;
	}
	public void AddData( String msg )
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(msg);  
			// A message whose top level is not a JSON object fails this cast and is caught by the
			// general handler below, so nothing is changed.
			JSONObject json_msg = (JSONObject) jsonParser.nextValue(); 
			
			String cmd =  json_msg.getString("cmd");
			
			 //--------------------------------  user_info  --------------------------------  
			   
			 if ( cmd.equals("user_info")|| cmd.equals("set_user")) {  
					
					 // Stored before parsing, so uinfoStr holds the new text even if Gson throws
					 // and uinfo stays the previous object.
					 uinfoStr  = json_msg.getString("result");
					 if (Validator.isValidString(uinfoStr))
					 {
						 try
						 {
		 				 uinfo = gson.fromJson(uinfoStr, CUserInfo.class);
						 // a copy, so an observer may remove itself while it is told
						 List<OnGameDataUpdate> told = new ArrayList<OnGameDataUpdate>(obs);
						 int nSize = told.size();
				 	 	 for (int n = 0;n<nSize;n++)
						 {
		 					
		 					 OnGameDataUpdate observer= told.get(n);
		 					 // Every observer gets CUserInfo.cmd, not the message's own cmd, so
		 					 // user_info and set_user look the same to them.
		 					 observer.OnUpdate(CUserInfo.cmd);
						 }
						 }
						 catch(Exception e)
						 {
							 
							 e.printStackTrace();
						 }
						 {
							 try {
									if (!gbInit)
									{
										 
										gbInit = true; 
									}
								} catch (Exception e) {
									e.printStackTrace();
								} 
							 
							  
						 }	 
					 }
				}
				else if (cmd.equals("prod_delivery"))
				{
					
				}
				else if (cmd.equals("room_online_info"))
				{
				 
					JSONObject  params = json_msg.getJSONObject("params");
					if (params!=null)
					{
						if (onlineCall!=null)
						{
							onlineCall.Online(params);
						}
					}
				}
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
