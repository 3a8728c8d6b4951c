/*
 * Opens an HttpURLConnection with the app's shared timeout and three headers. The token header is
 * read from GlobalFlag.global_token when each connection is built, so connections opened after
 * login or logout carry the current token. openConnection does not connect yet, so callers can
 * still set the method and body.
 */
package com.sysarex.dgj_jiekuan.net;

import android.content.Context;

import com.sysarex.dgj_jiekuan.AppConfig;
import com.sysarex.dgj_jiekuan.constants.DeviceParamsDB;
import com.sysarex.dgj_jiekuan.constants.GlobalFlag;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 构造带请求头的连接
 */
public class HttpRequestHeader {

	public static HttpURLConnection constructHeader(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AppConfig.CONNECT_TIME_OUT);
		// The same constant bounds both the connect and the read, so a slow response fails after
		// the same delay as an unreachable host.
		conn.setReadTimeout(AppConfig.CONNECT_TIME_OUT);
		conn.setRequestProperty("token", GlobalFlag.global_token);
		conn.setRequestProperty("version", AppConfig.APP_VERSION);
		conn.setRequestProperty("platform", DeviceParamsDB.platform);
		return conn;
	}

}
