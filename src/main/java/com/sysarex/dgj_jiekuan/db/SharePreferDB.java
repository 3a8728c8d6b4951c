/*
 * Wraps one named, app-private SharedPreferences file as a map of strings. saveData writes all
 * given entries and commits them together, readData copies every stored entry into a new HashMap,
 * and deletePreference empties the file.
 */
package com.sysarex.dgj_jiekuan.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharePreferDB {

	private SharedPreferences mPreferences;

	public SharePreferDB(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveData(Map<String, String> map) {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit() writes synchronously on the calling thread, so the values are on disk when this
		// returns.
		editor.commit();
	}

	public Map<String, String> readData() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
			// String.valueOf turns any non-string stored value into its text form, so callers
			// always get strings back.
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	public void deletePreference() {
		mPreferences.edit().clear().commit();
	}

}
