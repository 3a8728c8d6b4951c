/*
 * Shows the first-launch guide as a ViewPager of full-screen images. Every image but the last
 * becomes a plain page. The last is wrapped in a FrameLayout with a "立即体验" button near the bottom.
 * Tapping that button writes the marker file and opens MainHomeActivity.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.ui.adapter.ViewPagerCycleAdapter;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页
 */
public class OpenGuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Pages appear in this order, and the last entry always gets the button overlay.
	 */
	private static final int[] guideIds = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
	private ViewPager viewpager;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.open_guide);
		initView();
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		List<View> views = new ArrayList<View>();
		// Stops one short of the end. With 4 ids this builds 3 plain pages, and the fourth gets
		// the framed page.
		for (int i = 0; i < guideIds.length - 1; i++) {
			views.add(guideImage(guideIds[i]));
		}
		// 最后一页加上"立即体验"
		FrameLayout last = new FrameLayout(mActivity);
		last.addView(guideImage(guideIds[guideIds.length - 1]), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView start = new TextView(mActivity);
		start.setText("立即体验");
		start.setTextSize(18);
		start.setTextColor(getResources().getColor(R.color.white));
		start.setBackgroundResource(R.drawable.corner_orange_bg);
		// Converts 10 dp to pixels. For example, at density 2.0, pad is 20 px, giving 60 px side
		// padding, 20 px top and bottom padding, and a 120 px bottom margin.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		start.setPadding(pad * 3, pad, pad * 3, pad);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = pad * 6;
		last.addView(start, lp);
		// Only the button gets this listener, so onClick needs no id check.
		start.setOnClickListener(this);
		views.add(last);
		viewpager.setAdapter(new ViewPagerCycleAdapter(views));
	}

	private ImageView guideImage(int resId) {
		ImageView img = new ImageView(mActivity);
		// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(resId);
		return img;
	}

	@Override
	public void onClick(View v) {
		// SplashActivity.isNotFirst reads this marker file on the next start.
		try {
			// MODE_PRIVATE replaces any earlier content of the file with the single "1".
			FileOutputStream fos = openFileOutput("test111.txt", MODE_PRIVATE);
			fos.write("1".getBytes());
			fos.close();
		} catch (Exception e) {
			// A failed write is only logged, and the navigation below still runs.
			e.printStackTrace();
		}
		IntentUtil.activityForward(mActivity, MainHomeActivity.class, null, true);
	}
}
