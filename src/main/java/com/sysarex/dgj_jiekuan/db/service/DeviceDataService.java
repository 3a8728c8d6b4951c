/*
 * Stores device values in the "sxjs_devicedata" preferences file through SharePreferDB, and reads
 * back the "device_token" entry.
 */
package com.sysarex.dgj_jiekuan.db.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.db.SharePreferDB;

import java.util.Map;

/**
 * 保存设备信息(设备token)
 */
public class DeviceDataService {

	private SharePreferDB mSharePreferDB;

	public DeviceDataService(Context context) {
		mSharePreferDB = new SharePreferDB(context, "sxjs_devicedata");
	}

	public void saveData(Map<String, String> map) {
		mSharePreferDB.saveData(map);
	}

	public String getDeviceToken() {
		// Reads the whole file on each call and returns null when the key has never been saved.
		return mSharePreferDB.readData().get("device_token");
	}

}
