/*
 * Counts how often each integer id is reported and dumps the counts as JSON through CLogSave under
 * the KernelLog type. Save does not reset the map, so each dump is cumulative.
 */
package com.alritra.libs.log;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CStatistic {
	static String TAG = "CStatistic";

	static CStatistic ins = null;

	public static CStatistic getIns() {
		if (ins == null) {
			ins = new CStatistic();
		}

		return ins;
	}

	public void Save() {
		CLogSave save = new CLogSave();

		Gson gson = new Gson();
		// The TypeToken gives Gson the generic map type. For example, ids 5, 5, 7 produce
		// {"5":2,"7":1}.
		String json = gson.toJson(keys,
				new TypeToken<Map<Integer, Integer>>() {
				}.getType());

		save.Save(CLogSave.KernelLog, new StringBuffer(json));

	}

	Map<Integer, Integer> keys = new HashMap<Integer, Integer>();

	@SuppressLint("UseSparseArrays")
	private CStatistic() {

	}

	public void AddItem(int nID) {

		Integer nValue = keys.get(nID);
		// first occurrence of an id starts counting at 1
		keys.put(nID, nValue == null ? 1 : nValue + 1);
	}

}
