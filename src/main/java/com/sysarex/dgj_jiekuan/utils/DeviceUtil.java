/*
 * Gathers app and device details, stores each one in the static fields of DeviceParamsDB, and
 * returns them as one JSON object encoded in Base64 for device registration. Callers can read the
 * values either from the returned string or later from DeviceParamsDB. The platform field is read
 * from DeviceParamsDB without being set here.
 */
package com.sysarex.dgj_jiekuan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.sysarex.dgj_jiekuan.AppConfig;
import com.sysarex.dgj_jiekuan.constants.DeviceParamsDB;

import org.json.JSONObject;

/**
 * 设备信息,Base64编码后用于设备注册
 */
public class DeviceUtil {

	public static String getEncryptDeviceInfo(Context context) {
		DeviceParamsDB.appVersion = AppConfig.APP_VERSION;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			DeviceParamsDB.appVersionCode = info.versionCode;
		} catch (Exception e) {
			DeviceParamsDB.appVersionCode = 0;
		}
		DeviceParamsDB.systemVersion = Build.VERSION.RELEASE;
		DeviceParamsDB.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Both channel fields take the same AppConfig value.
		DeviceParamsDB.channelID = AppConfig.adr_dtyd;
		DeviceParamsDB.channelName = AppConfig.adr_dtyd;
		DeviceParamsDB.deviceModel = Build.MODEL;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DeviceParamsDB.deviceSize = dm.widthPixels + "x" + dm.heightPixels;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the net type is an empty string.
		DeviceParamsDB.currentNetType = net == null ? "" : net.getTypeName();

		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put("appVersionCode", DeviceParamsDB.appVersionCode);
			json.put("appVersion", DeviceParamsDB.appVersion);
			json.put("platform", DeviceParamsDB.platform);
			json.put("systemVersion", DeviceParamsDB.systemVersion);
			json.put("deviceId", DeviceParamsDB.deviceId);
			json.put("channelID", DeviceParamsDB.channelID);
			json.put("channelName", DeviceParamsDB.channelName);
			json.put("deviceModel", DeviceParamsDB.deviceModel);
			json.put("deviceSize", DeviceParamsDB.deviceSize);
			json.put("currentNetType", DeviceParamsDB.currentNetType);
			// NO_WRAP keeps the encoded text on one line, without the newline every 76 characters
			// that the default flags add.
			result = Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
