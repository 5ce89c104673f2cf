package com.alritra.gamecenter.android;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The protocol's encoding of ids and passwords sent to the game server:
 * DES/ECB/PKCS5Padding with the key DES_KEY over the UTF-8 text, then Base64 (no line breaks).
 */
public class AlriTraUtil {
	static String TAG = AlriTraUtil.class.getSimpleName();
	public static final String DES_KEY = "aLr1tRa8";

	/** The encoded text; "" for null or when encoding fails. */
	public static String desEncodeString(String str) {
		if (str == null) {
			return "";
		}
		try {
			DESKeySpec spec = new DESKeySpec(DES_KEY.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "desEncodeString failed", e);
			return "";
		}
	}
}
