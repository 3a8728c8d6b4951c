package com.sysarex.dgj_jiekuan.utils;

/**
 * String checks. checkStr also rejects text that trims to "null", so " null " fails, while isEmpty
 * counts only null or zero length. isNumber needs at least one ASCII digit and nothing else.
 */
public class StringUtil {

	/**
	 * 非空、非空白且不是"null"
	 */
	public static boolean checkStr(String str) {
		return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 只含数字
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

}
