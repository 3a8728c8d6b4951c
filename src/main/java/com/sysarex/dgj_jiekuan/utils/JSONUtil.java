package com.sysarex.dgj_jiekuan.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Copies a JSONArray's items into a list. A null array gives an empty list, and items that are not
 * objects become null entries.
 */
public class JSONUtil {

	public static ArrayList<JSONObject> arrayToList(JSONArray array) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optJSONObject(i));
			}
		}
		return list;
	}

}
