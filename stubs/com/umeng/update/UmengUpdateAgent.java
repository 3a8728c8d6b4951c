// Stand-in for the Umeng update SDK: every check answers "no update" (status 1) on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		answerNoUpdate();
	}

	public static void forceUpdate(Context context) {
		answerNoUpdate();
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	// The listener is read when the answer runs, so one set right after the call still gets it.
	private static void answerNoUpdate() {
		new Handler(Looper.getMainLooper()).post(() -> {
			UmengUpdateListener listener = sListener;
			if (listener != null) {
				listener.onUpdateReturned(1, null);
			}
		});
	}
}
