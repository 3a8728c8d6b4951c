package com.sysarex.dgj_jiekuan.net;

import android.content.Context;

import com.sysarex.dgj_jiekuan.utils.StreamUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * Helpers for creating HttpURLConnection instances
 * 
 */
public class LCHttpUrlConnection {

	private LCHttpUrlConnection() {
	}

	public static HttpURLConnection getHttpConnection(String url, String data)
			throws MalformedURLException, IOException {
		HttpURLConnection conn = null;

		if (StringUtil.checkStr(url)) {
			URL url1;
			if (StringUtil.checkStr(data)) {
				url1 = new URL(url + data);
			} else {
				url1 = new URL(url);
			}
			conn = (HttpURLConnection) url1.openConnection();
		}
		return conn;
	}
	
	/**
	 * Creates a connection with request headers
	 * @param context
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException 
	 */
	public static HttpURLConnection getHttpConnectionWithHeader(Context context,String url) throws MalformedURLException, IOException{
		return HttpRequestHeader.constructHeader(context, url);
	}

	/**
	 * Reads the connection's response stream into a UTF-8 string
	 * 
	 * @param conn
	 * @return
	 * @throws IOException
	 */
	public static String decodeConnectionToString(HttpURLConnection conn)
			throws IOException {
		byte[] data = StreamUtil.readStream(conn.getInputStream());
		if (null == data || data.length == 0) {
			return null;
		}
		return new String(data, "UTF-8");
	}

}
