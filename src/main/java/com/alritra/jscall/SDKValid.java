package com.alritra.jscall;

/**
 * Checks on values handed over by callers.
 */
public class SDKValid {

	/** True for a string with at least one non-blank character. */
	public static boolean IsValidString(String str) {
		return str != null && str.trim().length() > 0;
	}
}
