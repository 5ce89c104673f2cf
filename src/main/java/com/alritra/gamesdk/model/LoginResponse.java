package com.alritra.gamesdk.model;

/**
 * Login reply of the game server (Gson model).
 */
public class LoginResponse {
	public Result result;

	public static class Result {
		public int code;
		public String info;
		public String userId;
		public String userName;
		public int userType;
		public String authorCode;
	}
}
