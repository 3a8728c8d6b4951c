/*
 * Caches user fields from a named preference store so the getters can answer without reading it
 * again. The constructor, saveData and clearData each write or delete through SharePreferDB and
 * then reload the whole map, so the cache matches the store only after one of those calls. Every
 * getter returns null when the map is null or the key is absent. hasPwd instead reads a fresh map
 * and looks up an entry keyed by the cached phone number.
 */
package com.sysarex.dgj_jiekuan.db.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.db.SharePreferDB;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.util.Map;

/**
 * 
 * Keeps user data that is needed throughout the app
 * 
 */
public class UserDataService {

	private SharePreferDB mSharePreferDB;
	private Context mContext;

	/**
	 * Snapshot of the store. Every getter checks it for null, and it is replaced after each write
	 * or delete.
	 */
	private Map<String, String> maps;

	public UserDataService(Context context) {
		mContext = context;
		mSharePreferDB = new SharePreferDB(mContext, "sxjs_userdata");
		maps = readUserData();
	}

	public void saveData(Map<String, String> map) {
		mSharePreferDB.saveData(map);
		maps = readUserData();
	}

	public String getUserId() {
		return maps == null ? null : maps.get("user_id");
	}
	
	public String getUserToken(){
		return maps == null ? null : maps.get("user_token");
	}

	public String getUserPhone() {
		return maps == null ? null : maps.get("user_phone");
	}

	public String getUserNick() {
		return maps == null ? null : maps.get("user_nick");
	}

	public String getRealName() {
		return maps == null ? null : maps.get("user_realname");
	}

	public String getBirthday() {
		return maps == null ? null : maps.get("user_birthday");
	}

	public String getUser_gender() {
		return maps == null ? null : maps.get("user_gender");
	}

	public String getUser_age() {
		return maps == null ? null : maps.get("user_age");
	}

	public String getUser_head() {
		return maps == null ? null : maps.get("user_head");
	}

	public String getUser_pwd() {
		return maps == null ? null : maps.get("user_pwd");
	}

	public String getEmail_auth() {
		return maps == null ? null : maps.get("email_auth");
	}

	public String getMobile_auth() {
		return maps == null ? null : maps.get("mobile_auth");
	}


	/**
	 * Whether a login password has been set, stored under the user's phone number
	 * 
	 * @return
	 */
	public int hasPwd() {
		Map<String, String> maps = readUserData();
		if (maps != null && !StringUtil.isEmpty(getUserPhone())) {
			String haspwd = maps.get(getUserPhone());
			if(!StringUtil.isEmpty(haspwd)){
				// The stored flag must be a decimal integer string, so "1" gives 1; any other text
				// makes parseInt throw NumberFormatException.
				return Integer.parseInt(haspwd);
			}else{
				return 0;
			}
		}
		return 0;
	}
	
	public void clearData() {
		mSharePreferDB.deletePreference();
		maps = readUserData();
	}

	private Map<String, String> readUserData() {
		return mSharePreferDB.readData();
	}

}
