package com.alritra.gamesdk.model;

/**
 * A reply's code and info, the code kept as text (Gson model).
 */
public class ResultError {
	public String code;
	public String info;
}
