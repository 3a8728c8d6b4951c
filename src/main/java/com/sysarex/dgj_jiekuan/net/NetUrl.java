package com.sysarex.dgj_jiekuan.net;

/**
 * API URL constants
 * 
 */
public class NetUrl {

	private static final String ONLINE_HOST = "www.lendapp.example/api/adr/";
	private static final String TEST_HOST = "test.lendapp.example/api/adr/";

	public static String getHost() {
		return "http://" + ONLINE_HOST;
	}
	
	
	public static String getWebSocketUrl(String ticket){
		 return "ws://" + ONLINE_HOST +"?ticket=" +ticket;
	}

	public static final String TOOLS_HOST = "http://test.tools.lendapp.example/ios/";

}
