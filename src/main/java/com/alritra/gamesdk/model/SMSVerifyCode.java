package com.alritra.gamesdk.model;

/**
 * Reply of the SMS verify code request (Gson model).
 */
public class SMSVerifyCode {
	public int code;
}
