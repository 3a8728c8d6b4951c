package com.sysarex.dgj_jiekuan.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes text as UTF-8 form data, turning spaces into plus signs, and returns the input
 * unchanged if UTF-8 is unsupported.
 */
public class URLEncodUtil {

	public static String getEncodeStr(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}

}
