package com.alritra.gamesdk.model;

import java.util.List;

/**
 * Questions of the customer-service host and their messages (Gson model).
 */
public class QuestionInfo {
	public int code;
	public List<QuestionDetail> data;

	public static class QuestionDetail {
		public String Id;
		public String qcontent;
		public String lcontent;
		public String type;
		public String ActionTime;
	}
}
