/*
 * Registers and unregisters the logged-in user's id as a push alias of one fixed alias type
 * through the application's push agent. Each call runs on a new background thread so the caller is
 * not blocked. Every exception is only printed, so callers get no signal of success or failure.
 */
package com.sysarex.dgj_jiekuan.push;

import com.sysarex.dgj_jiekuan.MyApplication;
import com.sysarex.dgj_jiekuan.constants.XindaiType;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.umeng.message.proguard.k;

import org.json.JSONException;

public class UmengPushAlias {

	private static final String TAG = "UmengPushAlias";

	// 添加别名
	public static void addAlias(final MyApplication context) {
		new Thread() {
			public void run() {
				try {
					// addAlias reads UserData.userId inside the thread, so it uses whatever id is
					// set when the thread actually runs.
					LogUtil.d(TAG, "addAlias==userId is " + UserData.userId);
					context.mPushAgent.addAlias(UserData.userId, XindaiType.SXJS_DGJ_UMESSAGE_ALIAS);
				} catch (k.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			};
		}.start();
	}

	public static void removeAlias(final MyApplication context) {
		// The id is taken now: a logout clears UserData.userId before the thread runs.
		final String userId = UserData.userId;
		new Thread() {
			public void run() {
				try {
					LogUtil.d(TAG, "removeAlias==userId is " + userId);
					context.mPushAgent.removeAlias(userId, XindaiType.SXJS_DGJ_UMESSAGE_ALIAS);
				} catch (k.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			};
		}.start();
	}

}
