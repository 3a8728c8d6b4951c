/*
 * Callback pair that receives either a response string or a failure exception.
 */
package com.sysarex.dgj_jiekuan.net.https;

public interface RequestListener {
	public void onComplete(String response);

	public void onError(Exception e);
}
