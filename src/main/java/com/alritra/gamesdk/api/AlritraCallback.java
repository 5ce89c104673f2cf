package com.alritra.gamesdk.api;

/**
 * Result of an SDK server call: the reply's code and the whole reply.
 */
public interface AlritraCallback {
	void onComplete(int stateCode, String resultString);
}
