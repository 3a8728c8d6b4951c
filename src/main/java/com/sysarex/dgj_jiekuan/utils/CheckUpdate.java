/*
 * Asks the server whether a newer app version exists and tells the user. checkUpdate runs the
 * request on a new thread and posts the reply's "data" object back to the main thread. There,
 * showResult either offers an update dialog whose button opens the reply's "url", or shows a toast
 * saying the app is current when setIsShowLatest(true) was called.
 */
package com.sysarex.dgj_jiekuan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sysarex.dgj_jiekuan.AppConfig;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;

import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class CheckUpdate {

	private Activity mActivity;
	private boolean isShowLatest;
	private AlertDialog mDialog;

	public CheckUpdate(Activity activity) {
		mActivity = activity;
	}

	// 已是最新版本时是否提示
	public void setIsShowLatest(boolean isShowLatest) {
		this.isShowLatest = isShowLatest;
	}

	public void checkUpdate() {
		// The handler is bound to the main looper, so showResult touches the dialog and toast on
		// the UI thread whichever thread calls checkUpdate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				JSONObject json = new UserJsonService(mActivity).check_global_android(AppConfig.APP_VERSION);
				final JSONObject data = json == null ? null : json.optJSONObject("data");
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(data);
					}
				});
			}
		}.start();
	}

	private void showResult(final JSONObject data) {
		// A failed request, or a reply without update set to true, falls through to the optional
		// toast.
		if (data != null && data.optBoolean("update")) {
			String version = data.optString("version");
			String content = data.optString("content");
			mDialog = DialogUtil.showConfirmCancleDialog(mActivity, "发现新版本" + version + "\n" + content, "立即更新",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")));
							mActivity.startActivity(intent);
						}
					});
		} else if (isShowLatest) {
			ToastUtil.showToast(mActivity, 0, "当前已是最新版本", true);
		}
	}

}
