/*
 * Shows service details for one bank as a list loaded by bank name. Pull-to-refresh is off, so
 * later pages load only by scrolling near the bottom. AsyLoaddata fetches the current page from
 * bank_detail, clears the list on page 1, appends the rows, advances page and redraws through
 * refresh_data. The inherited startReq flag holds off further scroll loads while a fetch is
 * running.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.BusinessJsonService;
import com.sysarex.dgj_jiekuan.ui.adapter.BankServiceDetailAdapter;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @category 银行信用卡详情页
*/
public class BankCreditCardServiceDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private int bankId;
	private ArrayList<JSONObject> datalist;
	private BusinessJsonService mBusinessJsonService;
	private BankServiceDetailAdapter mAdapter;
	private String head_name;
	private String bankName;

	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.bank_service_detail);
		mBusinessJsonService=new BusinessJsonService(mActivity);
		datalist=new ArrayList<JSONObject>();
		initParams();
		initView();
		loadData();
	}
	private void initParams() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			bankId=bundle.getInt("bankId");
			head_name=bundle.getString("head_name");
			bankName=bundle.getString("bankName");
		}
	}
	
	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("银行服务详情");
		// The title is set in this order: the default, then bankName plus 服务详情, then head_name.
		// Each later one wins when checkStr accepts its value.
		if(StringUtil.checkStr(bankName)) setCentreTextView(bankName+"服务详情");
		if(StringUtil.checkStr(head_name)) setCentreTextView(head_name);
		hideRightBtn();
		initPullView(this);
		// With pulling disabled, the scroll listener below is the only thing that loads more
		// pages.
		setViewMode(PullToRefreshBase.Mode.DISABLED);
		listview.setAdapter(mAdapter=new BankServiceDetailAdapter(mActivity));
		mAdapter.setImgLoad(mImgLoad);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				if(startReq==1)return;
				int curCount=firstVisibleItem+visibleItemCount;
				int totalCount=mAdapter.getCount();
				//滑到接近列表底部时加载下一页
				if(curCount>=totalCount-3&&curCount>7){
					loadData();
				}
			}
		});

	}
	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoaddata().execute();
	}

	public void refresh_data(){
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
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**加载银行服务详情页*/
	private class AsyLoaddata extends AsyncTask<Void, Void, ArrayList<JSONObject>>{
		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			startReq=1;
			// page starts at the inherited value and goes up by one after each non-empty result.
			return mBusinessJsonService.bank_detail(bankName, page);
		}
		@Override
		protected void onPostExecute(ArrayList<JSONObject> data) {
			super.onPostExecute(data);
			mImgLoad.setNeedLoad(true);
			onRefreshComplete();
			// A null or empty result leaves startReq at 1, which stops all later scroll loads, and
			// page stays the same.
			if(data!=null&&data.size()>0){
				startReq=0;
				if(1==page)
					datalist.clear();
				page++;
				
				hideLoading();
				datalist.addAll(data);
				refresh_data();
			}else{
				// Only an empty first page shows the 暂无数据 view; an empty later page changes
				// nothing on screen.
				if(1==page)
					nodataStatus("暂无数据", R.drawable.tu_zi);
			}
		}
	}
}
