/*
 * Stand-in for the RSA helper of Alipay's secure-pay client library (not part of this project):
 * SHA1withRSA signatures over UTF-8 text, keys and signatures in Base64 (X.509 public keys,
 * PKCS#8 private keys).
 */
package com.alritra.gamesdk.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {
	static String TAG = Rsa.class.getSimpleName();
	private static final String ALGORITHM = "SHA1withRSA";

	/** Base64 signature of content, null when the key or signing fails. */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "sign failed", e);
			return null;
		}
	}

	/** True when sign is a valid signature of content under publicKey. */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "check failed", e);
			return false;
		}
	}

	/** A new 1024-bit pair: {public (X.509, Base64), private (PKCS#8, Base64)}. */
	static String[] newKeyPair() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair pair = gen.generateKeyPair();
			return new String[] {
					Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP),
					Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP) };
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
