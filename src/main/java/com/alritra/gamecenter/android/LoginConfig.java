/*
 * Loads and stores a user's login settings in a private SharedPreferences file named login_config,
 * reading all values on construction. get picks the login mode from the channel name inside the
 * client id. Channels in a fixed list get the third-party mode, and the others use the stored mode
 * or guest by default. Callers change fields through the setters and then call save to write them
 * back.
 */
package com.alritra.gamecenter.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraClientID;

import java.util.ArrayList;

public class LoginConfig {
	private final static String FILE_NAME="login_config";
	private SharedPreferences config=null;
	private int mode;
	private String snsid;
	private String account;
	private String md5pass;
	private String qq_openid;
	private String qq_token;
	private String qq_expires_in;
	private String nickname;
	
	/**
	 * The preferences are opened through AlriTra.getAct(), and get() fills every field before the
	 * constructor returns.
	 */
	public LoginConfig(){
		config=AlriTra.getAct().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		get();
	}
	
	/**
	 * Writes all eight fields in one commit, which writes synchronously and replaces the values
	 * previously saved under these keys.
	 */
	public void save(){
		SharedPreferences.Editor editor=config.edit();
		editor.putInt("mode", mode);
		editor.putString("snsid", snsid);
		editor.putString("account", account);
		editor.putString("md5pass", md5pass);
		
		editor.putString("qq_openid", qq_openid);
		editor.putString("qq_token", qq_token);
		editor.putString("qq_expires_in", qq_expires_in);
		
		editor.putString("nickname", nickname);

		editor.commit();
	}
	
	public void get(){
		ArrayList<String> arr = new ArrayList<String>();
		arr.add(AlriTraClientID.momo);
		arr.add(AlriTraClientID.mi);
		arr.add(AlriTraClientID.duoku);
		arr.add(AlriTraClientID.kugou);
		arr.add(AlriTraClientID.nearme);
		arr.add(AlriTraClientID.oppo);
		arr.add(AlriTraClientID.feixin);
		arr.add(AlriTraClientID.huaWei);
		arr.add(AlriTraClientID.YDJD);
		arr.add(AlriTraClientID.youku);
		boolean flag = false;
		// Takes the text after the last underscore and keeps only its first dot-separated part
		// when there are at least five parts. For example, "Android_1.0_abc.1.2.3.4" gives "abc",
		// while with fewer parts, as in "Android_abc", the whole "abc" is compared.
		String[] clientArr = AlriTra.getClientId().split("_");
		String clientID = clientArr[clientArr.length - 1];
		String[] parts = clientID.split("\\.");
		String clientName = clientID;
		if(parts.length >= 5){
			clientName = parts[0];
		}
		for (int j = 0; j < arr.size(); j++) {
			if (clientName.equals(arr.get(j))) {
				flag = true;
				break;
			}
		}
		// Listed channels always log in through the third-party login
		if (flag) {
			this.mode = config.getInt("mode", SNSLogin.THIRD_LOGIN);
			this.mode = SNSLogin.THIRD_LOGIN;
		}else {
			// Channels not in the list use the saved mode, or GUEST_LOGIN when none was saved.
			this.mode = config.getInt("mode", SNSLogin.GUEST_LOGIN);
		}
		// Missing keys read back as empty strings, so absent entries never leave these fields
		// null.
		snsid=config.getString("snsid", "");
		account=config.getString("account", "");
		md5pass=config.getString("md5pass", "");
		
		qq_openid=config.getString("qq_openid", "");
		qq_token=config.getString("qq_token", "");
		qq_expires_in=config.getString("qq_expires_in", "");
		
		nickname=config.getString("nickname", "");
	}

	public SharedPreferences getConfig() {
		return config;
	}

	/**
	 * Replacing the preferences affects only later get and save calls; fields already loaded keep
	 * their values.
	 */
	public void setConfig(SharedPreferences config) {
		this.config = config;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getSnsid() {
		return snsid;
	}

	public void setSnsid(String snsid) {
		this.snsid = snsid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMd5pass() {
		return md5pass;
	}

	public void setMd5pass(String md5pass) {
		this.md5pass = md5pass;
	}

	public String getQq_openid() {
		return qq_openid;
	}

	public void setQq_openid(String qq_openid) {
		this.qq_openid = qq_openid;
	}

	public String getQq_token() {
		return qq_token;
	}

	public void setQq_token(String qq_token) {
		this.qq_token = qq_token;
	}

	public String getQq_expires_in() {
		return qq_expires_in;
	}

	public void setQq_expires_in(String qq_expires_in) {
		this.qq_expires_in = qq_expires_in;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
}
