/*
 * Performs one synchronous HTTP request to the tools host and returns the body as a string, backed
 * by a cache scoped to UserData.userId. When needShowCach is true it only reads the cache entry
 * for the request and never touches the network. Otherwise it checks connectivity, opens a
 * connection via openConnection, writes the parameters as a URL-encoded form body, and on HTTP 200
 * decodes the body and stores it under the same key. Failures show a toast and give null. The
 * cache key comes from the path and the map's toString, so it follows the map's iteration order.
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.AppConfig;
import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.db.service.LocalCachService;
import com.sysarex.dgj_jiekuan.net.LCHttpUrlConnection;
import com.sysarex.dgj_jiekuan.net.NetUrl;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.NetworkUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 网络请求服务类,主要提供网络访问服务
 */
public class ToolsNetRequestService {
	private static final String TAG = "NetRequestService";

	/**
	 * 上下文信息
	 */
	private Context mContext;

 
	public ToolsNetRequestService(Context context) {
		this.mContext = context;
	}



	/**
	 * 请求网络数据
	 * 
	 * @param method
	 *            请求方法
	 * @param params
	 *            请求参数
	 * @param paramMaps
	 *            请求参数和请求参数值Map
	 * @return JSON数据
	 */
	public String requestData(String method, String params,
			Map<String, String> paramMaps, boolean needShowCach) {
		// Remains null unless the cache holds an entry or a 200 response is decoded.
		String result = null;
		// 获取本地缓存key
		String cachContentKey = generateKey(params, paramMaps);
		// 本地数据存取对象
		LocalCachService localcach = new LocalCachService(mContext,
				UserData.userId);
		// 优先显示本地数据，则直接返回
		if (needShowCach == true) {
			// 本地数据
			result = localcach.getCachData(cachContentKey);
		}
		// 与服务器建立连接获取数据
		else {
			LogUtil.d(TAG, "requestData()==mContext is " + mContext);
			// When offline, shows the poor-network toast and returns null without falling back to
			// the cache.
			if (NetworkUtil.isConnected(mContext) == false) {
				ToastUtil
						.showToast(mContext, R.string.POOR_NETWORK_STATUS, null, true);
				return null;
			}
			LogUtil.d(TAG, "构造请求==");
			// 网络数连接接对象
			HttpURLConnection httpConn = null;
			try {
				// 打开连接
				httpConn = openConnection(params);
				// A null connection ends the request with null, and the finally block then has
				// nothing to disconnect.
				if (null == httpConn) {
					return null;
				}
				// 设置请求方法如get和post
				httpConn.setRequestMethod(method);
				// 添加参数
				if (null != paramMaps) {
					StringBuilder data = new StringBuilder();
					// Output must be enabled before getOutputStream is called below, or writing
					// the body fails.
					httpConn.setDoOutput(true);
					// 设置允许输入
					httpConn.setDoInput(true);
					// 关闭缓存
					httpConn.setUseCaches(false);
				 
					// This changes the caller's map. Because version is added after the cache key
					// was computed, cache lookups are keyed without it, and a caller that reuses
					// the map will find version already in it.
					paramMaps.put("version", AppConfig.APP_VERSION);
					LogUtil.d(TAG, "post请求参数==" + paramMaps.toString());
					// Builds key=value& pairs in the map's iteration order, leaving keys raw and
					// URL-encoding values as UTF-8; for example city "a b" becomes city=a+b&.
					for (Map.Entry<String, String> map : paramMaps.entrySet()) {
						data.append(map.getKey()).append("=");
						String value = map.getValue();
						// Values that checkStr rejects are sent as empty strings rather than being
						// passed to the encoder.
						if (!StringUtil.checkStr(value)) {
							value = "";
						}
						data.append(URLEncoder.encode(value, "UTF-8"));
						data.append("&");
					}
					// Drops the trailing ampersand. The map always holds version at this point, so
					// the builder is never empty here.
					data.deleteCharAt(data.length() - 1);
					LogUtil.d(TAG, "发送post请求==参数 is " + data.toString());
					// Encoded values are plain ASCII, while keys are converted with the platform
					// default charset.
					byte[] paramsdata = (data.toString()).getBytes();
					// 以application/x-www-form-urlencoded方式提交
					httpConn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					// Opening the output stream connects implicitly, so the later connect call has
					// no further effect on an already open connection.
					DataOutputStream ds = new DataOutputStream(
							httpConn.getOutputStream());
					ds.write(paramsdata);
					ds.flush();
					ds.close();
				}


 
				// 发送请求
				httpConn.connect();
				LogUtil.d(TAG, "发送请求==");
				// 获取状态码
				int code = httpConn.getResponseCode();
				LogUtil.d(TAG, "code is ==" + code); 
				// 获取数据
				if (code == HttpURLConnection.HTTP_OK) {
					// 获取Cookie
					getCookies(httpConn);
				
					result = LCHttpUrlConnection
							.decodeConnectionToString(httpConn);
					// 缓存数据
					if (StringUtil.checkStr(cachContentKey)
							&& StringUtil.checkStr(result)) {
						// Stored under the key computed before version was added, so a later
						// cached read with the same path and original parameters finds it.
						localcach.cachData(cachContentKey, result);
					}

					LogUtil.d(TAG, "code is ==" + code + ",result is " + result);
				} else {
					// Any code other than 200, including other 2xx codes, shows the server-error
					// toast and leaves result null.
					ToastUtil.showToast(mContext, R.string.server_exception, null, true);
				}

			} catch (MalformedURLException e) {
				LogUtil.d(TAG, "MalformedURLException==" + e.getMessage());
				ToastUtil.showToast(mContext, R.string.reques_error_url, null, true);
			} catch (SocketTimeoutException ste) {
				// SocketTimeoutException is an IOException, so this clause must stay ahead of the
				// IOException clause to show the timeout toast.
				LogUtil.d(TAG, "SocketTimeoutException==" + ste.getMessage());
				ToastUtil.showToast(mContext, R.string.connect_time_out, null, true);
			} catch (IOException e) {
				LogUtil.d(TAG, "IOException==" + e.getMessage());
				ToastUtil.showToast(mContext, R.string.POOR_NETWORK_STATUS,
						null, true);
			} catch (Exception e) {
				LogUtil.d(TAG, "Exception==" + e.getMessage());
				ToastUtil.showToast(mContext, R.string.server_or_net_error,
						null, true);
			} finally {
				// Runs on every exit path, including the early null return, so any opened
				// connection is disconnected.
				if (null != httpConn) {
					httpConn.disconnect();
					httpConn = null;
				}
			}
		}
		return result;
	}

	protected HttpURLConnection openConnection(String params) throws IOException {
		// Joins NetUrl.TOOLS_HOST with the relative path. Being protected, it can be overridden by
		// a subclass.
		return LCHttpUrlConnection.getHttpConnection(NetUrl.TOOLS_HOST, params);
	}

	private void getCookies(HttpURLConnection httpConn) {
		String key;
		List<String> value;
		StringBuilder sb = new StringBuilder();
		Map<String, List<String>> maps = httpConn.getHeaderFields();
		if (maps != null) {
			for (Map.Entry<String, List<String>> map : maps.entrySet()) {
				key = map.getKey();
				value = map.getValue();
				StringBuilder builder = new StringBuilder();
				if (value != null) {
					for (int i = 0; i < value.size(); i++) {
						builder.append(value.get(i));
					}
				}
				sb.append(key + "=" + builder.toString());
			}

		}

	}

	/**
	 * 计算缓存时的KEY值
	 * 
	 * @param params
	 *            请求参数
	 * @param paramMaps
	 *            请求参数和请求参数值Map
	 * @return 键值
	 */
	private String generateKey(String params, Map<?, ?> paramMaps) {
		String key;
		// For example, path shixin/search with {exec_name=x} gives the key
		// shixin/search{exec_name=x}, and a null map gives just the path.
		if (null == paramMaps) {
			key = params;
		} else {
			key = params + paramMaps.toString();
		}
		return key;
	}

 

}
