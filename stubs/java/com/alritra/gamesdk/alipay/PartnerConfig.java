/*
 * Stand-in for the merchant configuration of Alipay's secure-pay client (not part of this
 * project). It names a made-up merchant and generates its keys when loaded: the merchant's key
 * pair (orders are signed with RSA_PRIVATE, the stand-in payer checks them with RSA_PUBLIC) and
 * the billing service's public key RSA_ALIPAY_PUBLIC (pay results are checked with it).
 */
package com.alritra.gamesdk.alipay;

public class PartnerConfig {
	public static final String PARTNER = "2088000000000000";
	public static final String SELLER = "seller@merchant.example";
	public static final String SELLER_ID = "2088000000000000";

	public static final String RSA_PUBLIC;
	public static final String RSA_PRIVATE;
	public static final String RSA_ALIPAY_PUBLIC = MobileSecurePayer.SERVICE_PUBLIC;

	static {
		String[] pair = Rsa.newKeyPair();
		RSA_PUBLIC = pair[0];
		RSA_PRIVATE = pair[1];
	}
}
