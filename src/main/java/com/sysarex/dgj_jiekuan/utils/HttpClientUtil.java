/*
 * Uploads one file as a multipart/form-data POST and returns the response body as a UTF-8 string.
 * Each text parameter becomes its own part, then the file follows as a part named "file", and a
 * closing boundary ends the body. Timeouts come from AppConfig. The connection is disconnected in
 * every case, while IO errors reach the caller.
 */
package com.sysarex.dgj_jiekuan.utils;

import com.sysarex.dgj_jiekuan.AppConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传文件
 */
public class HttpClientUtil {

	/**
	 * One boundary is fixed for the whole process at class load; it must not occur inside any
	 * part's content.
	 */
	private static final String BOUNDARY = "----dgjFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	public static String post(String filePath, String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AppConfig.CONNECT_TIME_OUT);
		conn.setReadTimeout(AppConfig.CONNECT_TIME_OUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文本参数
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// Each value ends with CRLF so that the next boundary line starts on its own
					// line.
					sb.append(entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// 文件
			File file = new File(filePath);
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The CRLF after the file bytes separates them from the closing boundary, which ends
			// with a trailing "--".
			out.write(LINE_END.getBytes("UTF-8"));
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// getInputStream throws for an error status, so such replies reach the caller as an
			// IOException.
			return new String(StreamUtil.readStream(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

}
