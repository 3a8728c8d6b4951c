/*
 * Shows a toast from any thread by posting it to the main looper with the application context.
 */
package com.sysarex.dgj_jiekuan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * resId为0时显示msg
	 */
	public static void showToast(Context context, final int resId, final String msg, final boolean isShort) {
		// The application context keeps the toast from holding an activity that may be closing by
		// the time the post runs.
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int duration = isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
				if (resId != 0) {
					Toast.makeText(appContext, resId, duration).show();
				} else {
					Toast.makeText(appContext, msg, duration).show();
				}
			}
		});
	}

	public static void showToast(Context context, int resId, boolean isShort) {
		showToast(context, resId, null, isShort);
	}

}
