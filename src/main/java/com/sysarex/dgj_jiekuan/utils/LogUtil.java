package com.sysarex.dgj_jiekuan.utils;

import android.util.Log;

import com.sysarex.dgj_jiekuan.AppConfig;

/**
 * Writes debug log lines only while AppConfig.IS_DEBUG is true.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (AppConfig.IS_DEBUG) {
			Log.d(tag, msg);
		}
	}

}
