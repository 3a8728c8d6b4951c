/*
 * Uploads a local file to the server over HTTP and returns the parsed JSON reply. Each of the
 * three upload methods checks the path, builds the target URL from NetUrl.getHost(), hands the
 * path to HttpClientUtil.post, logs the file size and reply, and parses a reply that
 * StringUtil.checkStr accepts into a JSONObject. Any exception, and any path or reply that
 * checkStr rejects, ends in a null result, so callers must handle null.
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.net.NetUrl;
import com.sysarex.dgj_jiekuan.utils.HttpClientUtil;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 上传文件到服务器
 */
public class UploadFileService {

	/**
	 * TAG属性，作为日志输出标记
	 */
	private static final String TAG = "UploadFileService";
	
	
	private Context mContext;


	
	private NetRequestService mNetRequService;


	public UploadFileService(Context con) {
		super();
		this.mContext = con;
		this.mNetRequService = new NetRequestService(mContext);
	}

	
	public boolean mNeedCach = false;

	/**
	 * 
	 * 设定 是否需要对数据进行缓存。
	 * 
	 * @param needCach
	 *            true 表示需要缓存， false表示不需要。
	 */
	public void setNeedCach(boolean needCach) {
		this.mNeedCach = needCach;
	}


	/**
	 * Posts to the bare host URL with no extra form fields. The File object is built only so its
	 * length can go into the log, and a missing file shows length 0 there rather than raising an
	 * error.
	 */
	public JSONObject uploadHeadPic(String localFilpath) {
		JSONObject json = null;
		if(!StringUtil.checkStr(localFilpath)){
			return json;
		}
		String destUrl = NetUrl.getHost();
		try {
			File file = new File(localFilpath);
			String result = HttpClientUtil.post(localFilpath, destUrl, null);

			LogUtil.d(TAG, "uploadHeadPic()=="+"file.length is "+file.length()+",localFilpath is "+localFilpath+",destUrl is "+destUrl+",json is "+result);
			if(StringUtil.checkStr(result)){
				json = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
		
		
	}

	public JSONObject settings_user_demand_pic_upload1(String localFilpath){
		JSONObject json = null;
		// Unlike uploadHeadPic, a path starting with "http" also returns null at once, so no
		// request is made for it.
		if(!StringUtil.checkStr(localFilpath) || localFilpath.startsWith("http")){
			return json;
		}
		String destUrl = NetUrl.getHost();
		try {
			File file = new File(localFilpath);
			String result = HttpClientUtil.post(localFilpath, destUrl, null);

			LogUtil.d(TAG, "uploadHeadPic()=="+"file.length is "+file.length()+",destUrl is "+destUrl+",json is "+result);
			if(StringUtil.checkStr(result)){
				json = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	
		
	}

	public JSONObject batchUpload(String localFilpath, String serverUrl, int id_value, String id_key){
		JSONObject json = null;
		if(!StringUtil.checkStr(localFilpath) || localFilpath.startsWith("http")){
			return json;
		}

		// serverUrl is concatenated directly onto the host, with no separator added.
		String destUrl = NetUrl.getHost() + serverUrl;
		try {
			HashMap<String, String> fileMap = new HashMap<String, String>();
			File file = new File(localFilpath);
			// The id pair is sent only for a positive id_value. With id_value 0 the map is passed
			// empty and only the file is posted, while id_value 7 with id_key "x" adds x=7.
			if(id_value>0){
				fileMap.put(id_key, id_value+"");
			}
			String result = HttpClientUtil.post(localFilpath, destUrl, fileMap);

			LogUtil.d(TAG, "批量上传()=="+"file.length is "+file.length()+",destUrl is "+destUrl+",json is "+result
					+",id_value is "+id_value+",id_key is "+id_key);
			if(StringUtil.checkStr(result)){
				json = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	
		
	}

	
}
