/*
 * Shows a paged list of loan products, filtered by the companyType and weight extras. Pulling the
 * list and scrolling near its end both lead to loadData, which pauses image loading and runs
 * AsyLoadData for the inherited page counter. The inherited startReq acts as a busy flag: it is
 * set to 1 when a request starts and reset to 0 only when a page comes back with rows. A page of 1
 * replaces datalist, later pages append, and page advances after each non-empty result. A row tap
 * opens DaikuanProductDetailActivity with the product id.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.BusinessJsonService;
import com.sysarex.dgj_jiekuan.ui.adapter.MyBaseAdapter;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热门贷款 / 现金分期列表
 */
public class HotDaikuanCashInstallmentsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds every loaded page in order, and is handed to the adapter whole on each refresh.
	 */
	private ArrayList<JSONObject> datalist;
	private BusinessJsonService mBusinessJsonService;
	/**
	 * companyType and weight default to 0 without extras and are sent unchanged with every page
	 * request.
	 */
	private int companyType;
	private int weight;
	private String head_name;
	private HotDaikuanAdapter mAdapter;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.hot_daikuan);
		mBusinessJsonService = new BusinessJsonService(mActivity);
		datalist = new ArrayList<JSONObject>();
		initParams();
		initView();
		loadData();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			companyType = bundle.getInt("companyType");
			weight = bundle.getInt("weight");
			head_name = bundle.getString("head_name");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("热门贷款");
		if (StringUtil.checkStr(head_name)) setCentreTextView(head_name);
		hideRightBtn();
		initPullView(this);
		// Allows pulling from both the start and the end of the list.
		setViewMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(mAdapter = new HotDaikuanAdapter(mActivity));
		// The adapter shares the activity's ImageLoad, so the setNeedLoad calls around each
		// request also pause and resume row images.
		mAdapter.setImgLoad(mImgLoad);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Returns early while a request runs, and also after an empty page, because
				// startReq then stays at 1.
				if (startReq == 1) return;
				int curCount = firstVisibleItem + visibleItemCount;
				int totalCount = mAdapter.getCount();
				//滑到接近列表底部时加载下一页
				if (curCount >= totalCount - 3 && curCount > 7) {
					loadData();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Image loading is paused while the request runs and turned back on in onPostExecute,
		// whatever the outcome.
		mImgLoad.setNeedLoad(false);
		new AsyLoadData().execute();
	}

	public void refresh_data() {
		mAdapter.setData(datalist);
		mAdapter.notifyDataSetChanged();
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

	/**跳进产品详情页*/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The row position is reduced by one to index datalist, so position 1 opens the first
		// product.
		JSONObject obj = datalist.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putInt("id", obj.optInt("id"));
		bundle.putString("head_name", "产品详情");
		IntentUtil.activityForward(mActivity, DaikuanProductDetailActivity.class, bundle, false);
	}

	/**加载贷款产品*/
	private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {
		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			// Set on the worker thread as the request begins, so the scroll listener stops
			// starting more loads.
			startReq = 1;
			return mBusinessJsonService.productHot_list(companyType, weight, page);
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> data) {
			super.onPostExecute(data);
			mImgLoad.setNeedLoad(true);
			onRefreshComplete();
			if (data != null && data.size() > 0) {
				startReq = 0;
				// Page 1 clears the old rows so a reload replaces the list. page is incremented
				// only here, so the next request asks for the following page.
				if (1 == page)
					datalist.clear();
				page++;

				hideLoading();
				datalist.addAll(data);
				refresh_data();
			} else {
				// An empty first page shows the empty state. With page 2 empty, meaning only one
				// page existed, nothing is shown. With page 3 or later empty, a "no more" toast
				// appears.
				if (1 == page)
					nodataStatus("暂无相关贷款产品", R.drawable.tu_zi);
				else if (page > 2) {
					ToastUtil.showToast(mActivity, 0, "已无更多了哦~", true);
				}
			}
		}
	}

	/** 行的显示与首页热门贷款相同 */
	private class HotDaikuanAdapter extends MyBaseAdapter {

		HotDaikuanAdapter(Context con) {
			super(con);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hot_daikuan_item, null);
				vh = new ViewHolder();
				vh.img = (ImageView) convertView.findViewById(R.id.img);
				vh.text1 = (TextView) convertView.findViewById(R.id.text1);
				vh.rate_name_text = (TextView) convertView.findViewById(R.id.rate_name_text);
				vh.rate_text = (TextView) convertView.findViewById(R.id.rate_text);
				vh.rate_salary_text = (TextView) convertView.findViewById(R.id.rate_salary_text);
				vh.text3 = (TextView) convertView.findViewById(R.id.text3);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			JSONObject obj = (JSONObject) dataList.get(position);
			double monthRate = obj.optDouble("monthRate");
			double monthFeeRate = obj.optDouble("monthFeeRate");
			String totalFee = obj.optString("totalFee");
			String listAdvantage = obj.optString("listAdvantage");
			mImgLoad.loadImg(vh.img, obj.optString("icon"), R.drawable.default_bank_img);
			vh.text1.setText(obj.optString("companyName") + "-" + obj.optString("name"));
			// Each bind resets visibility, so a recycled row does not show the previous product's
			// rate. rate_text becomes visible only when a rate is positive.
			vh.rate_text.setVisibility(View.INVISIBLE);
			if (monthRate > 0) {
				vh.rate_name_text.setText("月利率 ");
				vh.rate_text.setVisibility(View.VISIBLE);
				vh.rate_text.setText(monthRate + "%");
			} else if (monthFeeRate > 0) {
				vh.rate_name_text.setText("月管理费 ");
				vh.rate_text.setVisibility(View.VISIBLE);
				vh.rate_text.setText(monthFeeRate + "%");
			}
			vh.rate_salary_text.setVisibility(View.INVISIBLE);
			if (StringUtil.checkStr(totalFee)) {
				vh.rate_salary_text.setVisibility(View.VISIBLE);
				// For example, a totalFee of "5" shows "5万元".
				vh.rate_salary_text.setText(totalFee + "万元");
			}
			// GONE removes the advantage line's space when it is empty, while the INVISIBLE fields
			// above keep theirs.
			vh.text3.setVisibility(View.GONE);
			if (StringUtil.checkStr(listAdvantage)) {
				vh.text3.setVisibility(View.VISIBLE);
				vh.text3.setText(listAdvantage);
			}
			return convertView;
		}
	}

	/**
	 * Holds the row's view lookups in the row's tag, so a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		ImageView img;
		TextView text1, rate_name_text, rate_text, rate_salary_text, text3;
	}
}
