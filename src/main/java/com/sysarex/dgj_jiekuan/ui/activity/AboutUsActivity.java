/*
 * Shows a fixed About screen: a title bar with a back button, the app name, and a version line
 * built from AppConfig.APP_VERSION.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.AppConfig;
import com.sysarex.dgj_jiekuan.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.about_us);
		initView();
	}

	private void initView() {
		// Passing this as the listener routes the back tap to onClick, whose R.id.leftImg case
		// finishes the screen.
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("关于我们");
		hideRightBtn();
		((TextView) findViewById(R.id.title_text)).setText(R.string.app_name);
		((TextView) findViewById(R.id.content_text)).setText("版本号：" + AppConfig.APP_VERSION);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}
	}
}
