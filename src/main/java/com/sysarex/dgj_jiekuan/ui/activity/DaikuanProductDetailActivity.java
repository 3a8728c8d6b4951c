/*
 * Shows one loan product, fetched by the "id" extra, and starts an application for it. The body
 * stays hidden until AsyLoadData returns a non-null result from productHot_detail(id);
 * bindviewData then fills the fields and records name and icon. The apply button passes id, name
 * and icon on. It opens ApplyLoanActivity when both UserData.userPhone and UserData.userId pass
 * checkStr. Otherwise it opens LoginActivity with login_forward_type 1, which forwards to
 * ApplyLoanActivity after login.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.net.service.BusinessJsonService;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import org.json.JSONObject;

/**
 * 贷款产品详情
 */
public class DaikuanProductDetailActivity extends BaseActivity implements View.OnClickListener {

	private BusinessJsonService mBusinessJsonService;
	/**
	 * Bundle.getInt gives 0 when the extra is missing.
	 */
	private int id;
	/**
	 * name and icon are set only by bindviewData, so an apply tap before the data loads sends
	 * nulls.
	 */
	private String head_name, name, icon;
	private View body;
	private ImageView ico_img;
	private TextView name_text, rate_text, salary_text, month_huankuan_text, product_tese_text, need_text;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.daikuan_product_detail);
		mBusinessJsonService = new BusinessJsonService(mActivity);
		initParams();
		initView();
		loadData();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("id");
			head_name = bundle.getString("head_name");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("产品详情");
		// When a head_name extra passes checkStr, it replaces the default title.
		if (StringUtil.checkStr(head_name)) setCentreTextView(head_name);
		hideRightBtn();
		body = findViewById(R.id.body);
		// INVISIBLE hides the empty fields but keeps their space. The body stays hidden if the
		// request returns null.
		body.setVisibility(View.INVISIBLE);
		ico_img = (ImageView) findViewById(R.id.ico_img);
		name_text = (TextView) findViewById(R.id.name_text);
		rate_text = (TextView) findViewById(R.id.rate_text);
		salary_text = (TextView) findViewById(R.id.salary_text);
		month_huankuan_text = (TextView) findViewById(R.id.month_huankuan_text);
		product_tese_text = (TextView) findViewById(R.id.product_tese_text);
		need_text = (TextView) findViewById(R.id.need_text);
		findViewById(R.id.apply_text).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData("").execute();
	}

	private void bindviewData(JSONObject obj) {
		name = obj.optString("name");
		icon = obj.optString("icon");
		// optDouble gives NaN for a missing field, and NaN > 0 is false. If neither rate is
		// present and positive, rate_text keeps its layout text. For example, monthRate 0 and
		// monthFeeRate 1.5 shows "月管理费 1.5%".
		double monthRate = obj.optDouble("monthRate");
		double monthFeeRate = obj.optDouble("monthFeeRate");
		mImgLoad.loadImg(ico_img, icon, R.drawable.default_bank_img);
		name_text.setText(obj.optString("companyName") + "-" + name);
		if (monthRate > 0) {
			rate_text.setText("月利率 " + monthRate + "%");
		} else if (monthFeeRate > 0) {
			rate_text.setText("月管理费 " + monthFeeRate + "%");
		}
		// For example, amountMin 1000 and amountMax 50000 show "额度 1000-50000元". A missing bound
		// shows as an empty string.
		salary_text.setText("额度 " + obj.optString("amountMin") + "-" + obj.optString("amountMax") + "元");
		month_huankuan_text.setText("期限 " + obj.optString("termMin") + "-" + obj.optString("termMax") + "个月");
		product_tese_text.setText(obj.optString("detail"));
		need_text.setText(obj.optString("applyCondition") + "\n" + obj.optString("needMaterial"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.apply_text:
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			bundle.putString("name", name);
			bundle.putString("img_url", icon);
			// Tells LoginActivity to continue to ApplyLoanActivity, which receives this same
			// bundle.
			bundle.putInt("login_forward_type", 1);
			bundle.putBoolean("isFromList", false);
			if (StringUtil.checkStr(UserData.userPhone) && StringUtil.checkStr(UserData.userId)) {// 已登录
				IntentUtil.activityForward(mActivity, ApplyLoanActivity.class, bundle, false);
			} else {
				IntentUtil.activityForward(mActivity, LoginActivity.class, bundle, false);
			}
			break;
		default:
			break;
		}
	}

	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(String msg) {
			super(msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mBusinessJsonService.productHot_detail(id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				body.setVisibility(View.VISIBLE);
				bindviewData((JSONObject) result);
			}
		}
	}
}
