package com.alritra.gamesdk.model;

/**
 * Reply of the forget-password request (Gson model).
 */
public class ChangePasswordResponse {
	public Result result;

	public static class Result {
		public int code;
		public String info;
	}
}
