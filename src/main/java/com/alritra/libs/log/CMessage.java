/*
 * Process-wide singleton that buffers log messages in memory and writes them as a MessageLog file
 * through CLogSave. The cap is 100 messages, raised to 10000 when the "log" resource is "true" or
 * OfflineConfig reports a configuration.
 */
package com.alritra.libs.log;

import android.annotation.SuppressLint;

import com.alritra.libs.res.GetStringFromIR;
import com.alritra.libs.test.OfflineConfig;

import java.util.ArrayList;
import java.util.List;

public class CMessage {
	static String TAG = "CMessage";

	int nMaxCount = 100;

	@SuppressLint("UseSparseArrays")
	private CMessage() {
		boolean bLog = GetStringFromIR.Get("log").equals("true") || OfflineConfig.getins().isConf();

		if (bLog) {
			nMaxCount = 10000;
		}
	}

	static CMessage ins = null;

	public static CMessage getIns() {
		if (ins == null) {
			ins = new CMessage();
		}
		return ins;
	}

	public void Save() {
		CLogSave save = new CLogSave();

		StringBuffer sb = new StringBuffer();

		int nSize = msgs.size();
		for (int n = 0; n < nSize; n++) {
			sb.append(msgs.get(n) + "\n");
		}

		save.Save(CLogSave.MessageLog, sb);

		// Clearing after the write starts a fresh buffer, and the old messages are gone even if
		// CLogSave failed, since it swallows its errors.
		msgs.clear();
	}

	List<String> msgs = new ArrayList<String>();

	public void AddMessage(String msg) {

		// The check runs before the add, so the list peaks at nMaxCount+1 entries. With the
		// default cap that is 101, and the oldest entry is removed first.
		if (msgs.size() > nMaxCount) {
			msgs.remove(0);
		}

		msgs.add(msg);
	}

}
