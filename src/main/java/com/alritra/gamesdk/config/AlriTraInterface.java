package com.alritra.gamesdk.config;

/**
 * Callbacks of the SDK's friend calls.
 */
public class AlriTraInterface {

	/** The server's whole reply: onSuccess when its code is 0, else onFailure. */
	public interface FriendCallback {
		void onSuccess(String result);

		void onFailure(String error);
	}
}
