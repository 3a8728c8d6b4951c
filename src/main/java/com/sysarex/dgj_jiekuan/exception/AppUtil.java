package com.sysarex.dgj_jiekuan.exception;

import android.content.Context;
import android.os.Build;

import com.sysarex.dgj_jiekuan.AppConfig;

/**
 * 崩溃日志中的手机信息
 */
public class AppUtil {

	private Context mContext;

	public AppUtil(Context context) {
		mContext = context;
	}

	/**
	 * Builds the device block for crash logs. It holds the app version, the Android release and
	 * the device model, each on its own line and ending with a newline.
	 */
	public String getPhoneInfoToCrash() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nApp Version: ").append(AppConfig.APP_VERSION);
		sb.append("\nOS Version: ").append(Build.VERSION.RELEASE);
		sb.append("\nModel: ").append(Build.MODEL);
		sb.append("\n");
		return sb.toString();
	}

}
