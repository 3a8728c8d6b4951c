/*
 * Wraps several backend endpoints for bank and product listings. Each method fills a string map of
 * form parameters, passes it with a relative path to the single NetRequestService built in the
 * constructor, then parses the returned text as JSON and reads its "data" object. The list methods
 * turn data.list into an ArrayList via JSONUtil, while the others return the data object or one
 * object nested inside it. The public mNeedCach flag is shared by every call on an instance and is
 * forwarded unchanged, so it has to be set before the request it should affect. A response that
 * StringUtil.checkStr rejects, malformed JSON (printed) or a missing data object gives null.
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.utils.JSONUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提供业务数据请求服务接口
 */
public class BusinessJsonService {
	private static final String TAG = "BusinessJsonService";

	private Context mContext;

	/**
	 * 网络请求服务对象
	 */
	private NetRequestService mNetRequService;

	/**
	 * Passed as the last argument of every requestData call in this class, and false until
	 * setNeedCach or a direct write changes it.
	 */
	public boolean mNeedCach = false;

	public void setNeedCach(boolean mNeedCach) {
		this.mNeedCach = mNeedCach;
	}

	/**
	 * 构造函数
	 */
	public BusinessJsonService(Context con) {
		mContext = con;
		// One request service per instance, bound to the given context, serves all methods below.
		mNetRequService = new NetRequestService(mContext);
	}

	/**
	 * /bank/service:查询银行
	 * 
	 */
	public ArrayList<JSONObject> bank_service(int bankType, int weight,
			int pageNo) {
		// 请求参数
		String params = "bank/service";
		// 参数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// All values are sent as strings, and pageSize is fixed at 20 for every paged call in this
		// class; for example pageNo 3 is sent as "3" alongside pageSize "20".
		paramMap.put("bankType", String.valueOf(bankType));
		paramMap.put("weight", String.valueOf(weight));
		paramMap.put("pageNo", String.valueOf(pageNo));
		paramMap.put("pageSize", String.valueOf(20));

		// Stays null unless the response passes checkStr, parses, and carries a data object.
		ArrayList<JSONObject> list = null;

		String response = mNetRequService.requestData("POST",
				params, paramMap, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(response)) {
			try {
				// A JSONException from a malformed body is caught below and printed, and list
				// keeps its null value.
				JSONObject mJsonObject = new JSONObject(response);
				// optJSONObject gives null when data is absent or not an object, which skips the
				// list conversion.
				JSONObject dataObject = mJsonObject.optJSONObject("data");
				if (null != dataObject) {
					list = JSONUtil.arrayToList(dataObject
							.optJSONArray("list"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * /bank/detail:根据bankName查询银行产品热推 list
	 * 
	 */
	public ArrayList<JSONObject> bank_detail(String bankName, int pageNo) {
		// 请求参数
		String params = "bank/detail";
		// 参数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pageNo", String.valueOf(pageNo));
		paramMap.put("pageSize", String.valueOf(20));
		// bankName is put in as given, and the overload below sends bankId to the same path
		// instead.
		paramMap.put("bankName", bankName);

		ArrayList<JSONObject> list = null;

		String response = mNetRequService.requestData("POST",
				params, paramMap, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(response)) {
			try {
				JSONObject mJsonObject = new JSONObject(response);
				JSONObject dataObject = mJsonObject.optJSONObject("data");
				if (null != dataObject) {
					list = JSONUtil.arrayToList(dataObject
							.optJSONArray("list"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * /bank/detail: 根据id查询银行产品热推 list
	 */
	public ArrayList<JSONObject> bank_detail(int bankId, int pageNo) {
		// 请求参数
		String params = "bank/detail";
		// 参数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pageNo", String.valueOf(pageNo));
		paramMap.put("pageSize", String.valueOf(20));
		// Same bank/detail path and paging as the name overload, keyed by the numeric id.
		paramMap.put("bankId", String.valueOf(bankId));

		ArrayList<JSONObject> list = null;

		String response = mNetRequService.requestData("POST",
				params, paramMap, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(response)) {
			try {
				JSONObject mJsonObject = new JSONObject(response);
				JSONObject dataObject = mJsonObject.optJSONObject("data");
				if (null != dataObject) {
					list = JSONUtil.arrayToList(dataObject
							.optJSONArray("list"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * index/list：首页
	 */
	public JSONObject index_list() {
		// 请求参数
		String params = "index/list";
		JSONObject dataObject = null;

		// 参数
		HashMap<String, String> paramMap = new HashMap<String, String>();

		// The map is empty but not null, so the request layer still receives a parameter map.
		String response = mNetRequService.requestData("POST",
				params, paramMap, mNeedCach);
		 
		// 解析数据
		if (StringUtil.checkStr(response)) {
			try {
				JSONObject mJsonObject = new JSONObject(response);
				// Returns the whole data object rather than a list, or null when it is absent or
				// not an object.
				dataObject = mJsonObject.optJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataObject;

	}

	/**
	 * productHot/list：产品热推接口
	 */
	public ArrayList<JSONObject> productHot_list(int companyType, int weight,
			int pageNo) {
		// 请求参数
		String params = "productHot/list";
		// 参数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Same parameter shape as bank_service, with companyType in place of bankType.
		paramMap.put("companyType", String.valueOf(companyType));
		paramMap.put("weight", String.valueOf(weight));
		paramMap.put("pageNo", String.valueOf(pageNo));
		paramMap.put("pageSize", String.valueOf(20));

		ArrayList<JSONObject> list = null;

		String response = mNetRequService.requestData("POST",
				params, paramMap, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(response)) {
			try {
				JSONObject mJsonObject = new JSONObject(response);
				JSONObject dataObject = mJsonObject.optJSONObject("data");
				if (null != dataObject) {
					list = JSONUtil.arrayToList(dataObject
							.optJSONArray("list"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * productHot/detail：产品热推详情接口
	 */
	public JSONObject productHot_detail(int id) {
		// 请求参数
		String params = "productHot/detail";
		// 参数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", String.valueOf(id));

		JSONObject dataObject = null;

		String response = mNetRequService.requestData("POST",
				params, paramMap, mNeedCach);
		// 解析数据
		if (StringUtil.checkStr(response)) {
			try {
				JSONObject mJsonObject = new JSONObject(response);
				JSONObject data = mJsonObject.optJSONObject("data");
				if (null != data) {
					// Unwraps one level deeper to data.productHot, so a missing level at either
					// step leaves the result null.
					dataObject = data.optJSONObject("productHot");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataObject;

	}

}
