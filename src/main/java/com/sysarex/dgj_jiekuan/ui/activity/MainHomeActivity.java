/*
 * Builds the app's home screen: a settings button, a city picker, a four-entry grid, an
 * auto-scrolling banner and lists of hot loan products and bank services. onInit wires helpers and
 * views, then an AsyLoadata task fetches one JSON index in the background. Its onPostExecute hands
 * the result to bindviewData, which fills the banner, loan rows and bank rows from three arrays.
 * Clicks and banner entries are routed to other activities with a Bundle of extras. A broadcast of
 * the chosen city is relayed through mHandler to update the city label, and the back key needs two
 * presses within 2.5 seconds to leave.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.constants.ActionString;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.net.service.BusinessJsonService;
import com.sysarex.dgj_jiekuan.ui.adapter.HomeGridAdapter;
import com.sysarex.dgj_jiekuan.ui.adapter.ViewPagerCycleAdapter;
import com.sysarex.dgj_jiekuan.ui.view.ImgScrollPointView;
import com.sysarex.dgj_jiekuan.ui.view.MyGridView;
import com.sysarex.dgj_jiekuan.utils.GPSInfo;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainHomeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback {
	private static final String TAG = "MainHomeActivity";
	private MyGridView gridview;
	/**
	 * True only during the 2500 ms window after a first back press; onKeyDown lets the activity
	 * close only while this is set.
	 */
	private boolean canExit = false;
	private String city;
	private TextView city_name_text;
	private ImgScrollPointView mImgScrollPointView;
	private ViewPagerCycleAdapter mViewPagerCycleAdapter;
	private AutoScrollViewPager view_pager;
	private BusinessJsonService mBusinessJsonService;
	private View body;
	private LinearLayout img_point_viewgroup;
	private LinearLayout hotdai_group;
	private LinearLayout bank_group;
	private GPSInfo mGPSInfo;
	/**
	 * Written by handleMessage when a city broadcast arrives; nothing in this class reads it.
	 */
	private boolean isFromCity = false;
	private Handler mHandler;
	private View banner_rl;
	private MyReceiver mMyReceiver;
	/**
	 * Banner auto-scroll period in milliseconds, passed to view_pager.setInterval.
	 */
	private static final int Interval_Time = 3000;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		// Order matters: mHandler must exist before registerCeiver, since the receiver posts to
		// it, and initView must run before loadData so the async result finds its views.
		super.onInit(savedInstanceState);
		setContentView(R.layout.main_home);
		mGPSInfo = new GPSInfo(mActivity);
		mHandler = new Handler(this);
		mBusinessJsonService = new BusinessJsonService(mActivity);
		city = UserData.local_city;
		registerCeiver();
		checkUpdate();
		initView();
		loadData();
	}

	private void initView() {
		setLeftBtnBg(R.drawable.shouye_setting_img, this);
		findViewById(R.id.city_ll).setOnClickListener(this);
		city_name_text = (TextView) findViewById(R.id.city_name_text);
		// The label is set only when the stored city passes StringUtil.checkStr, so an empty city
		// keeps the layout's default text.
		if (StringUtil.checkStr(city)) {
			city_name_text.setText(city);
		}
		body = findViewById(R.id.body);
		// The body stays invisible until AsyLoadata gets a non-null result; the banner stays gone
		// until addBannerData receives a non-empty array.
		body.setVisibility(View.INVISIBLE);
		banner_rl = findViewById(R.id.banner_rl);
		banner_rl.setVisibility(View.GONE);
		findViewById(R.id.more_hot_ll).setOnClickListener(this);
		findViewById(R.id.more_bank_ll).setOnClickListener(this);
		img_point_viewgroup = (LinearLayout) findViewById(R.id.img_point_viewgroup);
		view_pager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		gridview = (MyGridView) findViewById(R.id.gridview);
		hotdai_group = (LinearLayout) findViewById(R.id.hotdai_group);
		bank_group = (LinearLayout) findViewById(R.id.bank_group);
		gridview.setAdapter(new HomeGridAdapter(mActivity));
		gridview.setOnItemClickListener(this);
		view_pager.setInterval(Interval_Time);
		view_pager.setCycle(true);
		// Auto-scroll starts before any adapter exists; pages appear only once addBannerData sets
		// one.
		view_pager.startAutoScroll();
		mImgScrollPointView = new ImgScrollPointView(mActivity,
				img_point_viewgroup);
	}

	private void addBannerData(JSONArray cmsList) {
		// Hidden first, so a null or empty array leaves the banner gone, while the pager keeps
		// whatever adapter it had before.
		banner_rl.setVisibility(View.GONE);
		if (cmsList != null && cmsList.length() > 0) {
			banner_rl.setVisibility(View.VISIBLE);
			List<View> viewLists = new ArrayList<View>();
			for (int i = 0; i < cmsList.length(); i++) {
				JSONObject cmsExtend = cmsList.optJSONObject(i);
				String image = cmsExtend.optString("image");
				ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each banner entry becomes one ImageView whose click passes that same entry to
				// banner_forward, so the click reads the item's type, id and link.
				mImgLoad.loadImg(imageView, image, 0);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						banner_forward(cmsExtend);

					}

				});
				viewLists.add(imageView);
			}
			// The dot count equals the number of pages, and onPageSelected moves the highlighted
			// dot to the selected position.
			mImgScrollPointView.addImgScrollPoint(viewLists.size());
			view_pager.setAdapter(mViewPagerCycleAdapter = new ViewPagerCycleAdapter(
					viewLists));
			view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					mImgScrollPointView.movePoint(position);

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * Chooses a target from the entry's "type". Type 0 opens the web view with "link"; 1 and 2
	 * open the loan detail screen, 2 with a header title; 3 and 4 open the service list with
	 * bankType and weight of 1 or 2. Any other type does nothing. Because org.json's optInt
	 * returns 0 when the key is missing, an entry without "type" takes the web-link branch.
	 */
	protected void banner_forward(JSONObject cmsExtend) {
		int type = cmsExtend.optInt("type");
		int id = cmsExtend.optInt("id");
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		switch (type) {
		case 0:
			String link = cmsExtend.optString("link");
			bundle.putString("web_url", link);
			IntentUtil.activityForward(mActivity, WebviewActivity.class,
					bundle, false);
			break;
		case 1:// 贷款详情
			IntentUtil.activityForward(mActivity,
					DaikuanProductDetailActivity.class, bundle, false);
			break;
		case 2:// 现金分期详情
			bundle.putString("head_name", "现金分期详情");
			IntentUtil.activityForward(mActivity,
					DaikuanProductDetailActivity.class, bundle, false);
			break;
		case 3:// 银行服务
			bundle.putInt("bankType", 1);
			bundle.putInt("weight", 1);
			bundle.putString("head_name", "银行服务");
			IntentUtil.activityForward(mActivity,
					BankCreditCardServiceActivity.class, bundle, false);
			break;
		case 4:// 信用卡服务
			bundle.putInt("bankType", 2);
			bundle.putInt("weight", 2);
			bundle.putString("head_name", "信用卡服务");
			IntentUtil.activityForward(mActivity,
					BankCreditCardServiceActivity.class, bundle, false);
			break;
		default:

			break;
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The empty title is handed to MyAsyncTask's constructor; the work runs in doInBackground
		// and the binding in onPostExecute.
		new AsyLoadata("").execute();

	}

	private void addHotDaikuan(JSONArray productHotList) {
		// Rows are replaced only for a non-empty array, so an empty or missing list leaves the
		// previous rows on screen.
		if (productHotList != null && productHotList.length() > 0) {
			hotdai_group.removeAllViews();
			for (int i = 0; i < productHotList.length(); i++) {
				final JSONObject obj = productHotList.optJSONObject(i);
				String companyName = obj.optString("companyName");
				String name = obj.optString("name");
				String icon = obj.optString("icon");
				// optDouble yields NaN for a missing key, and NaN > 0 is false, so a missing rate
				// falls through like a zero rate.
				double monthRate = obj.optDouble("monthRate");
				double monthFeeRate = obj.optDouble("monthFeeRate");
				String totalFee = obj.optString("totalFee");
				String listAdvantage = obj.optString("listAdvantage");
				View view = mInflater.inflate(R.layout.hot_daikuan_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.img);
				TextView text1 = (TextView) view.findViewById(R.id.text1);
				TextView rate_name_text = (TextView) view
						.findViewById(R.id.rate_name_text);
				TextView rate_text = (TextView) view.findViewById(R.id.rate_text);
				TextView rate_salary_text = (TextView) view
						.findViewById(R.id.rate_salary_text);
				TextView text3 = (TextView) view.findViewById(R.id.text3);
				mImgLoad.loadImg(img, icon, R.drawable.default_bank_img);
				text1.setText(companyName + "-" + name);
				rate_text.setVisibility(View.INVISIBLE);
				// A positive monthly rate wins over the management fee. For example, monthRate 0
				// and monthFeeRate 0.5 gives the label "月管理费 " and "0.5%"; with neither positive,
				// rate_text stays invisible and the label keeps its layout text.
				if (monthRate > 0) {
					rate_name_text.setText("月利率 ");
					rate_text.setVisibility(View.VISIBLE);
					rate_text.setText(monthRate + "%");
				} else if (monthFeeRate > 0) {
					rate_name_text.setText("月管理费 ");
					rate_text.setVisibility(View.VISIBLE);
					rate_text.setText(monthFeeRate + "%");
				}

				rate_salary_text.setVisibility(View.INVISIBLE);
				// totalFee is shown with the 万元 suffix only when non-empty; otherwise the view
				// stays invisible and keeps its space, unlike text3, which is removed with GONE.
				if (StringUtil.checkStr(totalFee)) {
					rate_salary_text.setVisibility(View.VISIBLE);

					rate_salary_text.setText(totalFee + "万元");
				}
				text3.setVisibility(View.GONE);
				if (StringUtil.checkStr(listAdvantage)) {
					text3.setVisibility(View.VISIBLE);

					text3.setText(listAdvantage);
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The product id is read from the captured JSON object when the row is
						// clicked and is the only extra passed to the detail screen.
						int id = obj.optInt("id");
						bundle.putInt("id", id);
						IntentUtil.activityForward(mActivity,
								DaikuanProductDetailActivity.class, bundle,
								false);

					}
				});
				hotdai_group.addView(view);
			}
		}
	}

	/**
	 * Fills the three sections in a fixed order: banner, hot loans, then bank services. Each
	 * section handles its own null or empty array.
	 */
	public void bindviewData(JSONObject result) {
		JSONArray productHotList = result.optJSONArray("productHotList");
		JSONArray bankServiceList = result.optJSONArray("bankServiceList");
		JSONArray cmsExtendList = result.optJSONArray("cmsExtendList");
		addBannerData(cmsExtendList);
		addHotDaikuan(productHotList);
		addBankService(bankServiceList);
	}

	private void addBankService(JSONArray bankServiceList) {
		// Same replace-only-when-non-empty rule as addHotDaikuan.
		if (bankServiceList != null && bankServiceList.length() > 0) {
			bank_group.removeAllViews();
			for (int i = 0; i < bankServiceList.length(); i++) {
				final JSONObject obj = bankServiceList.optJSONObject(i);
				// "id": 服务ID
				// "bankName": 银行名称
				// "name": 服务名称
				// "detail": 服务简要介绍
				// "phoneNumber": 客服电话
				String bankIcon = obj.optString("bankIcon");
				String bankName = obj.optString("bankName");
				String name = obj.optString("name");
				String detail = obj.optString("detail");
				View view = mInflater.inflate(R.layout.bank_service_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.img);
				TextView text1 = (TextView) view.findViewById(R.id.text1);
				TextView text2 = (TextView) view.findViewById(R.id.text2);
				mImgLoad.loadImg(img, bankIcon, R.drawable.default_bank_img);
				// Without a non-empty bank name, text1 keeps the layout's text.
				if (StringUtil.checkStr(bankName)) {
					text1.setText(bankName);
				}
				text2.setText(name + " " + detail);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						// The detail screen is keyed by bank name, not by the service id listed
						// above.
						String bankName = obj.optString("bankName");
						bundle.putString("bankName", bankName);
						IntentUtil.activityForward(mActivity,
								BankCreditCardServiceDetailActivity.class,
								bundle, false);
					}
				});
				bank_group.addView(view);
			}
		}
	}

	private class AsyLoadata extends MyAsyncTask {

		protected AsyLoadata(String title) {
			super(title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread; the returned object is passed unchanged to onPostExecute.
			return mBusinessJsonService.index_list();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves the body invisible and nothing bound; a non-null result is cast
			// to JSONObject, so index_list must return one.
			if (result != null) {
				body.setVisibility(View.VISIBLE);
				bindviewData((JSONObject) result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		switch (parent.getId()) {
		case R.id.gridview:

			// Grid positions 0 to 3 map to apply, my loans, cash instalments and credit card
			// services; any other position does nothing.
			if (position == 0) {
				bundle.putInt("login_forward_type", 1);
				bundle.putBoolean("isFromList", false);
				// A user counts as logged in only when both phone and user id are non-empty;
				// otherwise the same bundle goes to LoginActivity, so login_forward_type can tell
				// it where to go next.
				if (StringUtil.checkStr(UserData.userPhone)
						&& StringUtil.checkStr(UserData.userId)) {// 已登录
					IntentUtil.activityForward(mActivity,
							ApplyLoanActivity.class, bundle, false);
				} else {
					IntentUtil.activityForward(mActivity, LoginActivity.class,
							bundle, false);
				}

			} else if (1 == position) {
				bundle.putInt("login_forward_type", 2);
				if (StringUtil.checkStr(UserData.userPhone)
						&& StringUtil.checkStr(UserData.userId)) {// 已登录
					IntentUtil.activityForward(mActivity,
							MyDaikuanActivity.class, bundle, false);
				} else {

					IntentUtil.activityForward(mActivity, LoginActivity.class,
							bundle, false);
				}
			} else if (2 == position) {// 现金分期
				bundle.putInt("companyType", 2);
				bundle.putInt("weight", 1);
				bundle.putString("head_name", "现金分期");
				IntentUtil.activityForward(mActivity,
						HotDaikuanCashInstallmentsActivity.class, bundle, false);
			} else if (3 == position) {
				bundle.putInt("bankType", 2);
				bundle.putInt("weight", 2);
				bundle.putString("head_name", "信用卡服务");
				IntentUtil.activityForward(mActivity,
						BankCreditCardServiceActivity.class, bundle, false);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.more_bank_ll:
			bundle.putInt("bankType", 1);
			bundle.putInt("weight", 1);
			bundle.putString("head_name", "银行服务");
			IntentUtil.activityForward(mActivity,
					BankCreditCardServiceActivity.class, bundle, false);
			break;
		// leftImg is the settings button set up by setLeftBtnBg in initView; settings opens with a
		// custom open/close animation rather than through IntentUtil.
		case R.id.leftImg:
			Intent intent = new Intent(mActivity, SettingActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.activity_open,
					R.anim.activity_close);
			break;
		case R.id.city_ll:
			// The current GPS city name is passed so the picker can show it; the picked city comes
			// back through the choose_city_action broadcast.
			bundle.putString("cur_city_name", mGPSInfo.getCurCityNAme());
			IntentUtil.activityForward(mActivity, ChooseCityActivity.class,
					bundle, false);
			break;
		case R.id.more_hot_ll:
			bundle.putInt("companyType", 1);
			bundle.putInt("weight", 1);
			bundle.putString("head_name", "热门贷款");
			bundle.putBoolean("isFromDaikuan", true);
			IntentUtil.activityForward(mActivity,
					HotDaikuanCashInstallmentsActivity.class, bundle, false);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Only the first event of a press counts, so holding the key down cannot pass the
		// double-press check on its own repeats.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (canExit) {
				onKeyDown = super.onKeyDown(keyCode, event);
			} else {
				// First press: arms canExit and consumes the event. A second press within 2500 ms
				// reaches super.onKeyDown and gets the default back handling.
				oneAgainExit();
				onKeyDown = true;
			}
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	private void oneAgainExit() {
		canExit = true;
		// The timer clears canExit on its own thread after 2500 ms, closing the window for a
		// second press.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				canExit = false;
			}
		}, 2500);
		// canExit was set just above, so the toast appears on every first press.
		if (canExit) {
			ToastUtil.showToast(this, R.string.one_again_exit, false);
		}
	}

	private void checkUpdate() {
		// Lets the update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(mActivity);

	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Bundles from the city picker are relayed to mHandler as message 111, so the label
			// update runs in handleMessage on the handler's thread.
			if (ActionString.choose_city_action.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				Message msg = new Message();
				msg.what = 111;
				msg.obj = bundle;
				mHandler.sendMessage(msg);

			} else if (ActionString.click_more_consuant_action.equals(intent.getAction())) {

			}
		}

	}

	private void registerCeiver() {
		mMyReceiver = new MyReceiver();
		// The filter lists only choose_city_action, so this registration delivers no other action
		// to the receiver.
		IntentFilter filter = new IntentFilter(ActionString.choose_city_action);
		mActivity.registerReceiver(mMyReceiver, filter);
	}

	private void unRegisterReceiver() {
		if (mMyReceiver != null) {
			mActivity.unregisterReceiver(mMyReceiver);
			// Clearing the field makes a second call a no-op, since unregistering an already
			// removed receiver throws IllegalArgumentException.
			mMyReceiver = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			Bundle bundle = (Bundle) msg.obj;
			// city_name is read from the bundle the picker broadcast; the + "" turns the value
			// into a String for setText.
			city = bundle.getString("city_name");
			city_name_text.setText(city + "");
			isFromCity = true;
			break;

		default:
			break;
		}
		// Returning false reports the message as not handled here.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location listener created in onInit and removes the receiver, so neither
		// outlives the activity.
		mGPSInfo.stopListener();
		unRegisterReceiver();

	}

}
