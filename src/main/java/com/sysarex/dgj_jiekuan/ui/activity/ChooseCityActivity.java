/*
 * Lets the user pick a city and sends the choice out in two ways. onInit reads the optional
 * "cur_city_name" extra, builds the views, and starts AsyLoadData. That task fetches
 * CityJsonService.option_city in the background and turns its "list" array into CityModel rows. A
 * tap on the current-city header or on a list row goes to chosen, which sets the activity result
 * under "cur_city_name", broadcasts choose_city_action with the name under "city_name", and
 * finishes.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.constants.ActionString;
import com.sysarex.dgj_jiekuan.model.CityModel;
import com.sysarex.dgj_jiekuan.net.service.CityJsonService;
import com.sysarex.dgj_jiekuan.ui.adapter.MyBaseAdapter;
import com.sysarex.dgj_jiekuan.utils.JSONUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择城市：结果返回给调用者，同时广播给首页
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private CityJsonService mCityJsonService;
	/**
	 * Null when no extras were passed; the header then reads "定位中..." and tapping it selects
	 * nothing.
	 */
	private String cur_city_name;
	private TextView cur_city_text;
	private ListView list_view;
	private CityAdapter mAdapter;
	/**
	 * The adapter is given this same list, so an onItemClick position indexes it directly.
	 */
	private ArrayList<CityModel> cityList = new ArrayList<CityModel>();

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.choose_city);
		// Must exist before loadData, because the background task calls it.
		mCityJsonService = new CityJsonService(mActivity);
		initParams();
		initView();
		loadData();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cur_city_name = bundle.getString("cur_city_name");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("选择城市");
		hideRightBtn();
		cur_city_text = (TextView) findViewById(R.id.cur_city_text);
		if (StringUtil.checkStr(cur_city_name)) {
			cur_city_text.setText(cur_city_name);
		} else {
			cur_city_text.setText("定位中...");
		}
		cur_city_text.setOnClickListener(this);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(mAdapter = new CityAdapter(mActivity));
		list_view.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData("").execute();
	}

	private void chosen(String name) {
		// The result extra key and the broadcast key differ, so receivers must read
		// "cur_city_name" and "city_name" respectively.
		setResult(ActionString.choose_city_resultcode, new Intent().putExtra("cur_city_name", name));
		sendBroadcast(new Intent(ActionString.choose_city_action).putExtra("city_name", name));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.cur_city_text:
			if (StringUtil.checkStr(cur_city_name)) chosen(cur_city_name);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header rows are added to this ListView, so the position needs no offset.
		chosen(cityList.get(position).city_name);
	}

	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(String msg) {
			super(msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mCityJsonService.option_city();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves the list as it was.
			if (result != null) {
				// Cleared first so that a repeated load replaces the rows instead of duplicating
				// them.
				cityList.clear();
				for (JSONObject obj : JSONUtil.arrayToList(((JSONObject) result).optJSONArray("list"))) {
					CityModel model = new CityModel();
					// The opt getters return 0 or "" for missing fields, so name_sort is never
					// null when getView compares it.
					model.city_id = obj.optInt("cityId");
					model.city_name = obj.optString("cityName");
					model.name_sort = obj.optString("nameSort");
					cityList.add(model);
				}
				mAdapter.setData(cityList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 城市行：首字母变化时显示字母分组 */
	private class CityAdapter extends MyBaseAdapter {

		CityAdapter(Context con) {
			super(con);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.city_item, null);
			}
			TextView city_group = (TextView) convertView.findViewById(R.id.city_group);
			TextView city_textview = (TextView) convertView.findViewById(R.id.city_textview);
			CityModel model = (CityModel) dataList.get(position);
			// A row shows its group letter only when its sort key differs from the previous row.
			// For example, keys A, A, B show headers at rows 0 and 2. Row 0 compares against null,
			// so it always shows one.
			String prevSort = position > 0 ? ((CityModel) dataList.get(position - 1)).name_sort : null;
			// Both branches set visibility, so a recycled row never keeps a header state from
			// another city.
			if (model.name_sort.equals(prevSort)) {
				city_group.setVisibility(View.GONE);
			} else {
				city_group.setVisibility(View.VISIBLE);
				city_group.setText(model.name_sort);
			}
			city_textview.setText(model.city_name);
			return convertView;
		}
	}
}
