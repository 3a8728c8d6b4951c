/*
 * Caches string values per user, in a preferences file named after the user id. For example, user
 * id "42" uses "cach_42", and a null id or one that checkStr rejects uses "cach_guest". Writes
 * commit synchronously, and a missing key reads as null.
 */
package com.sysarex.dgj_jiekuan.db.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysarex.dgj_jiekuan.utils.StringUtil;

/**
 * 按用户缓存网络数据,未登录时使用guest
 */
public class LocalCachService {

	private SharedPreferences mPreferences;

	public LocalCachService(Context context, String userId) {
		String name = StringUtil.checkStr(userId) ? "cach_" + userId : "cach_guest";
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void cachData(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public String getCachData(String key) {
		return mPreferences.getString(key, null);
	}

}
