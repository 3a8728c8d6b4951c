/*
 * Builds API endpoints from the production host: getHost gives the HTTPS base, and getWebSocketUrl
 * gives a WSS address with the URL-encoded ticket as its query.
 */
package com.sysarex.dgj_jiekuan.net;

import com.sysarex.dgj_jiekuan.utils.URLEncodUtil;

/**
 * API URL constants
 * 
 */
public class NetUrl {

	private static final String ONLINE_HOST = "www.lendapp.example/api/adr/";
	private static final String TEST_HOST = "test.lendapp.example/api/adr/";

	public static String getHost() {
		return "https://" + ONLINE_HOST;
	}
	
	
	public static String getWebSocketUrl(String ticket){
		 return "wss://" + ONLINE_HOST +"?ticket=" +URLEncodUtil.getEncodeStr(ticket);
	}

	public static final String TOOLS_HOST = "https://test.tools.lendapp.example/ios/";

}
