/*
 * Adapts ToolsNetRequestService to the business server. Its only change is openConnection, which
 * joins NetUrl.getHost() with the given path and gets a connection with headers from
 * LCHttpUrlConnection. For example, a params value of "/a" requests host + "/a".
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.net.LCHttpUrlConnection;
import com.sysarex.dgj_jiekuan.net.NetUrl;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 网络请求服务类,请求业务服务器(NetUrl.getHost()),带请求头
 */
public class NetRequestService extends ToolsNetRequestService {

	/**
	 * Kept here so openConnection can pass it to LCHttpUrlConnection.
	 */
	private Context mContext;

	public NetRequestService(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected HttpURLConnection openConnection(String params) throws IOException {
		return LCHttpUrlConnection.getHttpConnectionWithHeader(mContext, NetUrl.getHost() + params);
	}
}
