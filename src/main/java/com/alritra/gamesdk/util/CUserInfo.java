package com.alritra.gamesdk.util;

/**
 * User profile uploads of the SDK (head picture, life picture).
 */
public class CUserInfo {

	/** Result of a head or life picture upload. */
	public interface IUploadHeadOb {
		void onUploadSucc(String result);

		void onUploadFail(int code, String result);
	}
}
