package com.alritra.framework.util;

/**
 * Simple checks on values coming from native code, resources and server replies.
 */
public class Validator {

    // true for a non-null string with at least one character
    public static boolean isValidString(String str) {
        return str != null && str.length() > 0;
    }
}
