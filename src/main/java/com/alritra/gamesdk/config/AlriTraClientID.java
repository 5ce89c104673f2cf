package com.alritra.gamesdk.config;

/**
 * Channel names as they appear in the client id ("Android_<version>_<channel>.<pay>.<...>").
 * The channels listed here sign in through their own SDK (see LoginConfig).
 */
public class AlriTraClientID {
	public static final String momo = "momo";
	public static final String mi = "mi";
	public static final String duoku = "duoku";
	public static final String kugou = "kugou";
	public static final String nearme = "nearme";
	public static final String oppo = "oppo";
	public static final String feixin = "feixin";
	public static final String huaWei = "huawei";
	public static final String YDJD = "ydjd";
	public static final String youku = "youku";
}
