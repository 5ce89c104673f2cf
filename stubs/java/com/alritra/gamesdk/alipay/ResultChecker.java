/*
 * Stand-in for the result checker of Alipay's secure-pay client (not part of this project).
 * A pay result looks like  resultStatus={9000};memo={..};result={<order>&success="true"&sign_type="RSA"&sign="<sig>"}
 * and checkSign verifies <sig> over the text before &sign_type= with PartnerConfig.RSA_ALIPAY_PUBLIC.
 */
package com.alritra.gamesdk.alipay;

public class ResultChecker {
	/** The result carries nothing signed (e.g. the user left). */
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		if (mContent == null) {
			return RESULT_INVALID_PARAM;
		}
		int start = mContent.indexOf("result={");
		int end = mContent.lastIndexOf("}");
		if (start < 0 || end < start + 8) {
			return RESULT_INVALID_PARAM;
		}
		String result = mContent.substring(start + 8, end);
		if (result.length() == 0) {
			return RESULT_INVALID_PARAM;
		}
		int signType = result.indexOf("&sign_type=");
		int signStart = result.indexOf("&sign=\"");
		if (signType < 0 || signStart < 0 || !result.endsWith("\"")) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		String signed = result.substring(0, signType);
		String sign = result.substring(signStart + 7, result.length() - 1);
		return Rsa.doCheck(signed, sign, PartnerConfig.RSA_ALIPAY_PUBLIC)
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
