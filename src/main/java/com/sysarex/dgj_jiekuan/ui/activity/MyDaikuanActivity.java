/*
 * Lists the current user's loan applications from UserJsonService.applyLoan_list. The list only
 * refreshes from the top, and each successful load replaces datalist fully. A null or empty result
 * shows the empty state. A row tap opens MyDaikuanDetailActivity with the application id under
 * "loanId".
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.ui.adapter.MyDaikuanAdapter;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的贷款列表
 */
public class MyDaikuanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private UserJsonService mUserJsonService;
	private MyDaikuanAdapter mAdapter;
	private ArrayList<JSONObject> datalist = new ArrayList<JSONObject>();

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.my_daikuan);
		mUserJsonService = new UserJsonService(mActivity);
		initView();
		loadData();
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("我的贷款");
		hideRightBtn();
		initPullView(this);
		// Only pulling from the start is enabled, since the list loads everything in one request
		// and has no paging.
		setViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setAdapter(mAdapter = new MyDaikuanAdapter(mActivity));
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData().execute();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header row comes first.
		JSONObject obj = datalist.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putInt("loanId", obj.optInt("id"));
		IntentUtil.activityForward(mActivity, MyDaikuanDetailActivity.class, bundle, false);
	}

	private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {
		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			return mUserJsonService.applyLoan_list();
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> data) {
			super.onPostExecute(data);
			if (data != null && data.size() > 0) {
				hideLoading();
				// Clearing before adding makes a refresh replace the rows rather than append to
				// them.
				datalist.clear();
				datalist.addAll(data);
				mAdapter.setData(datalist);
				mAdapter.notifyDataSetChanged();
			} else {
				nodataStatus("暂无贷款申请", R.drawable.tu_zi);
			}
			// Ends the pull indicator after either outcome, so the refresh spinner always stops.
			onRefreshComplete();
		}
	}
}
