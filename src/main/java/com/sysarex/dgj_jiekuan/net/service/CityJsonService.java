/*
 * Fetches the option/city payload by POSTing an empty parameter map through its own
 * NetRequestService, and returns the "data" object of the parsed response. The public mNeedCach
 * flag is forwarded to each request. A response that checkStr rejects, a missing data object, or
 * malformed JSON (which is printed) all yield null.
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提供业务数据请求服务接口
 */
public class CityJsonService {
	private static final String TAG = CityJsonService.class.getSimpleName();

	private Context mContext;

	/**
	 * 网络请求服务对象
	 */
	private NetRequestService mNetRequService;

	public boolean mNeedCach = false;

	public void setNeedCach(boolean mNeedCach) {
		this.mNeedCach = mNeedCach;
	}

	/**
	 * 构造函数
	 */
	public CityJsonService(Context con) {
		mContext = con;
		// 初始化网络请求服务
		mNetRequService = new NetRequestService(mContext);

	}

	public JSONObject option_city() {
		JSONObject dataObject = null;
		// 请求参数
		String params = "option/city";

		// 参数
		HashMap<String, String> paramMaps = new HashMap<String, String>();

		String str = mNetRequService.requestData("POST", params,
				paramMaps, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(str)) {
			try {
				JSONObject mJsonObject = new JSONObject(str);
				 dataObject = mJsonObject.optJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataObject;

	}

	 

}
