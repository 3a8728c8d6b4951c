/*
 * Lists bank credit card services page by page, filtered by the bankType and weight from the
 * intent, and opens a detail screen for a tapped row. loadData pauses image loading and starts
 * AsyLoadData, which fetches the current page from bank_service. Its onPostExecute resumes image
 * loading, replaces the list on page 1 or appends on later pages, advances page and redraws. The
 * scroll listener calls loadData near the bottom, and the inherited startReq flag blocks new
 * requests while a fetch runs.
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
import com.sysarex.dgj_jiekuan.ui.adapter.BankServiceAdapter;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @category 银行信用卡列表
*/
public class BankCreditCardServiceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ArrayList<JSONObject> datalist;
	private BusinessJsonService mBusinessJsonService;
	private int bankType;//银行类型
	private int weight;//按权重排序
	private BankServiceAdapter mAdapter;
	private String head_name;
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.bank_service);
		mBusinessJsonService=new BusinessJsonService(mActivity);
		datalist=new ArrayList<JSONObject>();
		initParams();
		initView();
		loadData();
	}
	
	private void initParams() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			bankType=bundle.getInt("bankType");
			weight=bundle.getInt("weight");
			head_name=bundle.getString("head_name");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("银行服务详情");
		// When checkStr accepts head_name, it replaces the default title set just before.
		if(StringUtil.checkStr(head_name)) setCentreTextView(head_name);
		hideRightBtn();
		initPullView(this);
		setViewMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(mAdapter=new BankServiceAdapter(mActivity));
		mAdapter.setImgLoad(mImgLoad);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				// startReq becomes 1 when a fetch starts and goes back to 0 only after a non-empty
				// page. Once a page comes back empty, scrolling starts no more loads.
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
		mImgLoad.setNeedLoad(false);
		new AsyLoadData().execute();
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

	/**跳进银行信用卡详情页*/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position is reduced by one before indexing datalist, so list row 1 reads datalist[0].
		JSONObject obj=datalist.get(position-1);
		int bankType=obj.optInt("bankType");
		String bankName=obj.optString("bankName");
		Bundle bundle=new Bundle();
		bundle.putString("bankName", bankName);
		String headName=bankName+"服务详情";
		if(2==bankType){
			headName=bankName+"服务详情";
		}
		// Only bankName and head_name are passed on, and the detail screen queries by bankName.
		bundle.putString("head_name", headName);
		IntentUtil.activityForward(mActivity,
				BankCreditCardServiceDetailActivity.class, bundle, false);
	}
	
	/**加载银行信用卡*/
	private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>>{
		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			startReq=1;
			return mBusinessJsonService.bank_service(bankType, weight, page);
		}
		@Override
		protected void onPostExecute(ArrayList<JSONObject> data) {
			super.onPostExecute(data);
			mImgLoad.setNeedLoad(true);
			onRefreshComplete();
			// A null or empty page leaves startReq at 1 and page unchanged.
			if(data!=null&&data.size()>0){
				startReq=0;
				if(1==page)
					datalist.clear();
				page++;

				hideLoading();
				datalist.addAll(data);
				refresh_data();
			}else{
				// Example: an empty page 1 shows the no-data view, and an empty page 2 after one
				// full page shows nothing. From page 3 on, an empty page shows the no-more toast.
				if(1==page)
					nodataStatus("暂无相关银行信用卡", R.drawable.tu_zi);
				else if(page>2){
					ToastUtil.showToast(mActivity, 0, "已无更多了哦~", true);
				}
			}
		}
	}
}
