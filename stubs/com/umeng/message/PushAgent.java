// Stand-in for the Umeng push SDK: keeps one alias per alias type in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

	private static PushAgent sInstance;

	private final Map<String, String> mAliases = new HashMap<String, String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void onAppStart() {
	}

	/**
	 * Only stored in memory here; the SDK sends the alias to the Umeng server.
	 */
	public synchronized boolean addAlias(String alias, String type) throws k.e, JSONException {
		mAliases.put(type, alias);
		return true;
	}

	public synchronized boolean removeAlias(String alias, String type) throws k.e, JSONException {
		return mAliases.remove(type, alias);
	}

	public synchronized String getAlias(String type) {
		return mAliases.get(type);
	}
}
