package com.sysarex.dgj_jiekuan.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysarex.dgj_jiekuan.R;

/**
 * Starts another activity with optional extras and the app's open and close animations, and
 * finishes the current one when asked. The transition call has to follow startActivity to apply to
 * that switch.
 */
public class IntentUtil {

	/**
	 * 跳转页面, finish为true时关闭当前页面
	 */
	public static void activityForward(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		if (finish) {
			activity.finish();
		}
	}

}
