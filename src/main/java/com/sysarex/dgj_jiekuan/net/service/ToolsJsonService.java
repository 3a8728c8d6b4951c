/*
 * Calls two endpoints through ToolsNetRequestService: a property lookup by city, village,
 * orientation, area and floor, and a record search by name and card number. Unlike the business
 * and city services, each method returns the entire parsed response object rather than its data
 * field, so callers read any status or payload fields themselves. Parameters are passed as given.
 * Malformed JSON is printed and gives null, as does a response that StringUtil.checkStr rejects.
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提供业务数据请求服务接口
 */

public class ToolsJsonService {
	private static final String TAG = ToolsJsonService.class.getSimpleName();

	private Context mContext;

	/**
	 * 网络请求服务对象
	 */
	private ToolsNetRequestService mToolsNetRequestService;

	public boolean mNeedCach = false;

	public void setNeedCach(boolean mNeedCach) {
		this.mNeedCach = mNeedCach;
	}

	/**
	 * 构造函数
	 */
	public ToolsJsonService(Context con) {
		mContext = con;
		// 初始化网络请求服务
		mToolsNetRequestService = new ToolsNetRequestService(mContext);

	}

	// fang/sofang：房产信息查询
	public JSONObject fang_sofang(String city, String village,
			String orientation, String build_area, String floor) {
		JSONObject json = null;
		// 请求参数
		String params = "fang/sofang";

		// 参数
		HashMap<String, String> paramMaps = new HashMap<String, String>();

		// All five keys are always sent, and the request layer replaces any value that checkStr
		// rejects with an empty string before encoding.
		paramMaps.put("city", city);
		paramMaps.put("village", village);
		paramMaps.put("orientation", orientation);
		paramMaps.put("build_area", build_area);
		paramMaps.put("floor", floor);
		String str = mToolsNetRequestService.requestData("POST",
				params, paramMaps, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(str)) {
			try {
				// The whole body becomes the result, with no unwrapping of inner fields.
				json = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;

	}

	/**
	 * 失信记录查询
	 * */
	public JSONObject shixin_search(String exec_name, String card_num) {
		JSONObject json = null;
		// 请求参数
		String params = "shixin/search";

		// 参数
		HashMap<String, String> paramMaps = new HashMap<String, String>();

		paramMaps.put("exec_name", exec_name);
		paramMaps.put("card_num", card_num);

		String str = mToolsNetRequestService.requestData("POST",
				params, paramMaps, mNeedCach);

		// Logs the raw response before any check, so a null response is logged too.
		LogUtil.d(TAG, "shixin_search==str is " + str);
		// 解析数据
		if (StringUtil.checkStr(str)) {
			try {
				json = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "shixin_search==异常 " + e.getMessage());
				LogUtil.d(TAG, "shixin_search==异常2222222222 ");

			}
		}
		return json;

	}
}
