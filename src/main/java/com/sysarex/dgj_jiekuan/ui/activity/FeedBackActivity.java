/*
 * Collects feedback text and submits it with UserJsonService.feedback_add on a background task. On
 * a tap, the text is copied into content and checked before any request starts. A true result
 * shows thanks and closes the screen; otherwise a failure toast appears and the user can submit
 * again.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private UserJsonService mUserJsonService;
	private EditText content_edit;
	/**
	 * Filled on the UI thread before the task starts, so doInBackground reads this copy and not
	 * the EditText.
	 */
	private String content;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.feed_back);
		mUserJsonService = new UserJsonService(mActivity);
		initView();
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("意见反馈");
		hideRightBtn();
		content_edit = (EditText) findViewById(R.id.content_edit);
		findViewById(R.id.commit_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.commit_text:
			content = content_edit.getText().toString();
			// Text that checkStr rejects only shows a prompt, and no request is sent.
			if (!StringUtil.checkStr(content)) {
				ToastUtil.showToast(mActivity, 0, "请输入反馈内容", true);
			} else {
				new AsyCommit("").execute();
			}
			break;
		default:
			break;
		}
	}

	private class AsyCommit extends MyAsyncTask {

		protected AsyCommit(String msg) {
			super(msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.feedback_add(content);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The service result is used as a Boolean.
			if ((Boolean) result) {
				ToastUtil.showToast(mActivity, 0, "提交成功，感谢您的反馈", true);
				finish();
			} else {
				ToastUtil.showToast(mActivity, 0, "提交失败，请稍后再试", true);
			}
		}
	}
}
