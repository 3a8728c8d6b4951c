/*
 * Shows a web page inside the app. onInit sets the layout, reads the "web_url" extra, then sets up
 * the title bar and the WebView. The WebView loads that address and replaces the bar's centre text
 * with each page title it receives, and the left bar button closes the screen.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

/**
 * 网页详情
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	private String web_url;
	private WebView webview;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.webview);
		initParams();
		initView();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			web_url = bundle.getString("web_url");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("详情");
		hideRightBtn();
		webview = (WebView) findViewById(R.id.webview);
		// 链接在本页内打开
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (StringUtil.checkStr(title)) setCentreTextView(title);
			}
		});
		// A missing, blank or literal "null" address leaves the WebView empty instead of loading
		// it.
		if (StringUtil.checkStr(web_url)) webview.loadUrl(web_url);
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
