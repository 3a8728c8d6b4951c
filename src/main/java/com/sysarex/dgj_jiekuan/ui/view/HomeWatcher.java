/*
 * Reports Home and recent-apps presses by listening for the system's close-dialogs broadcast.
 * startWatch registers an inner receiver on the given context, stopWatch removes it, and the
 * receiver maps the broadcast's "reason" extra onto the listener's two callbacks. The isRegistered
 * flag makes repeated start or stop calls do nothing, so one stop undoes any number of starts.
 */
package com.sysarex.dgj_jiekuan.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键
 */
public class HomeWatcher {

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;
	private boolean isRegistered = false;

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mReceiver = new InnerReceiver();
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!isRegistered) {
			mContext.registerReceiver(mReceiver, mFilter);
			isRegistered = true;
		}
	}

	public void stopWatch() {
		if (isRegistered) {
			mContext.unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// Broadcasts without a reason, or arriving before a listener is set, are ignored;
			// other reasons match neither branch.
			if (reason != null && mListener != null) {
				if ("homekey".equals(reason)) {
					mListener.onHomePressed();
				} else if ("recentapps".equals(reason)) {
					mListener.onHomeLongPressed();
				}
			}
		}
	}

}
