/*
 * Shared base for the app's screens. onCreate fills the common fields, sets the window and
 * orientation, prepares the image loader and starts a home-key watcher, then calls onInit last so
 * subclasses build on that setup. Screens with a pull-to-refresh list call initPullView, which
 * wires the empty/loading view and a refresh listener that calls the overridable loadData. The
 * pdialog field is shared by showLoadingDialog, disLoadingDialog, MyAsyncTask and onDestroy, so
 * only one loading dialog is held at a time. Resume and pause are forwarded to MobclickAgent.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.img.download.ImageLoad;
import com.sysarex.dgj_jiekuan.MyApplication;
import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.ui.view.CircularImage;
import com.sysarex.dgj_jiekuan.ui.view.HomeWatcher;
import com.sysarex.dgj_jiekuan.utils.CheckUpdate;
import com.sysarex.dgj_jiekuan.utils.DialogUtil;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.NetworkUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	private static final String		TAG			= "BaseActivity";
	protected Dialog				pdialog;
	protected Activity				mActivity;
	protected ImageLoad				mImgLoad;
	protected MyApplication			mContext;
	protected PullToRefreshListView	pull_listview;
	protected ListView				listview;
	/**
	 * page starts at 1 and is reset to 1 on pull-down, but pull-up leaves it unchanged, so
	 * loadData implementations must advance it themselves; startReq is only zeroed here, in
	 * onCreate and onDestroy.
	 */
	protected int					page, startReq;
	protected LayoutInflater		mInflater;

	protected View					mEmptyView, progressbar;
	protected TextView				loading_txt;
	private CircularImage			no_data_img;
	private HomeWatcher				mHomeWatcher;
	/**
	 * Set to true by the HomeWatcher listener when a home press is reported, and reset to false in
	 * onCreate.
	 */
	private boolean					from_key_home	= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = 1;
		startReq = 0;
		mActivity = this;
		PushAgent.getInstance(mActivity).onAppStart();
		mContext = (MyApplication) getApplicationContext();
		mInflater = LayoutInflater.from(mActivity);
		// The loader is held by MyApplication, so clearing or resetting it here acts on state that
		// every screen reads.
		mImgLoad = mContext.mImgLoad;
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示模式
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 清除图片缓存
		mImgLoad.clearCachBitmap();
		// 加载图片
		mImgLoad.setNeedLoad(true);
		// 清空回到主界面参数
		from_key_home = false;
		// home键监听
		watchHome();
		// 子类创建
		onInit(savedInstanceState);
	}

	/**
	 * Runs at the end of onCreate, after requestWindowFeature, which Android requires before
	 * content is added, so subclasses should call setContentView here.
	 */
	protected void onInit(Bundle savedInstanceState) {
	}

	/**
	 * The header helpers below look up fixed ids in the current layout and do nothing when the
	 * layout lacks them; INVISIBLE keeps the button's space in the header.
	 */
	protected void hideLeftBtn() {
		View mLeftBtn = findViewById(R.id.leftImg);
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void hideRightBtn() {
		View mRightBtn = findViewById(R.id.rightImg);
		if (mRightBtn != null) {
			mRightBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void setCentreTextView(int resId) {
		TextView textView = (TextView) findViewById(R.id.textview);
		if (textView != null) {
			textView.setText(resId);
		}
	}

	protected void setCentreTextView(String es) {
		TextView textView = (TextView) findViewById(R.id.textview);
		if (textView != null) {
			textView.setText(es);
		}
	}

	protected void setLeftBtnBg(int resId, View.OnClickListener l) {
		ImageView mLeftBtn = (ImageView) findViewById(R.id.leftImg);
		if (mLeftBtn != null) {
			mLeftBtn.setImageResource(resId);
			mLeftBtn.setOnClickListener(l);
		}
	}

	protected void setRightBtnBg(int resId, View.OnClickListener l) {
		ImageView mRightBtn = (ImageView) findViewById(R.id.rightImg);
		if (mRightBtn != null) {
			mRightBtn.setImageResource(resId);
			mRightBtn.setOnClickListener(l);
		}
	}

	/**
	 * Unlike the String overload, this one leaves visibility alone, so text set after
	 * hideRightTextView stays hidden.
	 */
	protected void setRightTextView(int resId, View.OnClickListener l) {
		TextView mRightTextView = (TextView) findViewById(R.id.rightText);
		if (mRightTextView != null) {
			mRightTextView.setText(resId);
			mRightTextView.setOnClickListener(l);
		}
	}

	protected void setRightTextView(String content, View.OnClickListener l) {
		TextView mRightTextView = (TextView) findViewById(R.id.rightText);
		if (mRightTextView != null) {
			mRightTextView.setVisibility(View.VISIBLE);
			mRightTextView.setText(content);
			mRightTextView.setOnClickListener(l);
		}
	}

	protected void hideRightTextView() {
		TextView mRightTextView = (TextView) findViewById(R.id.rightText);
		if (mRightTextView != null) {
			mRightTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHomeWatcher is created in onCreate through watchHome, so this assumes onCreate has
		// finished.
		mHomeWatcher.stopWatch();
		// 退出后清空
		mImgLoad.clearCachBitmap();
		mImgLoad.resetParamsValue();
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
			pdialog = null;
		}
		startReq = 0;
		mActivity.finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Any showing dialog is dismissed first; a null or empty message falls back to the
	 * data_loading_waiting string resource.
	 */
	public void showLoadingDialog(String Msg) {
		disLoadingDialog();
		String showMsg = "";
		if (StringUtil.isEmpty(Msg)) {
			showMsg = mActivity.getResources().getString(R.string.data_loading_waiting);
		} else {
			showMsg = Msg;
		}
		pdialog = DialogUtil.createLoadingDialog(mActivity, showMsg);
		pdialog.show();
		// Touching outside closes the dialog without clearing pdialog, and disLoadingDialog then
		// skips it because it is no longer showing.
		pdialog.setCanceledOnTouchOutside(true);
	}

	public void disLoadingDialog() {
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
			pdialog = null;
		}
	}

	/**
	 * Needs pull_listview and empty ids in the layout; setEmptyView must run before setLodingView,
	 * which uses the views it finds.
	 */
	protected void initPullView(View.OnClickListener l) {
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		listview = pull_listview.getRefreshableView();
		setEmptyView(l);
		setLodingView();
		setRefreshListener();
	}

	/**
	 * The listener is attached to the whole empty view, not to a button inside it.
	 */
	protected void setEmptyView(View.OnClickListener l) {
		mEmptyView = findViewById(R.id.empty);
		loading_txt = (TextView) mEmptyView.findViewById(R.id.loading_txt);
		progressbar = mEmptyView.findViewById(R.id.progressbar);
		no_data_img = (CircularImage) mEmptyView.findViewById(R.id.no_data_img);
		mEmptyView.setOnClickListener(l);
	}

	private void setLodingView() {
		mEmptyView.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		loading_txt.setVisibility(View.VISIBLE);
		loading_txt.setText("正在为您努力加载中...");
	}

	/**
	 * With no network at call time, the spinner from setLodingView is replaced by a pull-down
	 * retry message; otherwise the loading state stays.
	 */
	protected void setViewMode(PullToRefreshBase.Mode mode) {
		pull_listview.setMode(mode);
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			progressbar.setVisibility(View.GONE);
			loading_txt.setText("网络连接失败，请下拉重试");
		}
	}

	protected void hideLoading() {
		mEmptyView.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		loading_txt.setVisibility(View.GONE);
	}

	/**
	 * Without network, text and bgId are ignored and the wifi drawable is shown. This does not
	 * make mEmptyView visible, so after hideLoading nothing appears.
	 */
	protected void nodataStatus(String text, int bgId) {
		no_data_img.setVisibility(View.VISIBLE);
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			no_data_img.setBackgroundResource(R.drawable.wifi);
			loading_txt.setText("网络连接失败，请下拉重试");
		} else {
			no_data_img.setBackgroundResource(bgId);
			loading_txt.setText(text);
		}
		progressbar.setVisibility(View.GONE);
	}

	/**
	 * Subclasses call this when loadData finishes so the pull header stops its refreshing state.
	 */
	protected void onRefreshComplete() {
		pull_listview.onRefreshComplete();
	}

	private void setRefreshListener() {
		pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header's last-updated label is the current time, showing both date and time
				// with abbreviated names.
				String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	protected void loadData() {

	}

	/**
	 * The constructor shows the loading dialog on the thread that creates the task, so tasks must
	 * be built on the UI thread; subclasses overriding onPostExecute must call super to dismiss
	 * it.
	 */
	protected abstract class MyAsyncTask extends AsyncTask<Object, Object, Object> {
		protected MyAsyncTask(String msg) {
			showLoadingDialog(msg);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			disLoadingDialog();
		}

		@Override
		protected abstract Object doInBackground(Object... params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home presses are also tracked through HomeWatcher; if a KEYCODE_HOME event reaches this
		// method, cached bitmaps are cleared before normal handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			mImgLoad.clearCachBitmap();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 按home键
	private void watchHome() {
		mHomeWatcher = new HomeWatcher(mActivity);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				LogUtil.d(TAG, "onHomePressed");
				from_key_home = true;
			}

			@Override
			public void onHomeLongPressed() {
				LogUtil.d(TAG, "onHomeLongPressed");
			}
		});
		mHomeWatcher.startWatch();
	}

	private void checkUpdate() {
		CheckUpdate mCheckUpdate = new CheckUpdate(mActivity);
		mCheckUpdate.setIsShowLatest(false);
		mCheckUpdate.checkUpdate();
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent needs onResume and onPause paired for each activity to measure its
		// sessions.
		MobclickAgent.onResume(mActivity);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);

	}
}
