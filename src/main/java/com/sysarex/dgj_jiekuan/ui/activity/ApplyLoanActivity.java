/*
 * Loan application form screen: it pre-fills the user's saved answers, lets the user pick coded
 * options, validates the input and submits the application. onInit reads the optional extras,
 * builds the views and starts Asyoption_list, which fetches the saved answers and the option lists
 * in the background and then shows the form. The wheel fields open the one shared PopuOneWheel
 * with an option array and a type code, and onResult writes the chosen id into the matching int
 * field. The city comes back from ChooseCityActivity through onActivityResult. commit validates
 * the fields in order and then runs AsyCommit, which sends every field and forwards to a result
 * screen.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.constants.ActionString;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.ui.view.PopuOneWheel;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.KeyboardUtil;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyLoanActivity extends BaseActivity implements View.OnClickListener, PopuOneWheel.ResultListener {

	private static final String TAG = "ApplyLoanActivity";
	private ImageView ico_img;
	private TextView name_text;
	private EditText jiekuan_salary_edit, income_edit, company_edit, jiekuan_term_edit, gongjijin_edit, name_edit,
			contact_way_edit;
	private TextView workage_text, credit_record_text, company_type_text, society_security_text, car_type_text,
			fangchan_type_text, city_text;
	/**
	 * One picker serves every wheel field; the type code passed with setArray comes back in
	 * onResult to tell which field to fill.
	 */
	private PopuOneWheel mPopuOneWheel;

	/**
	 * Filled only when Asyoption_list finishes; a picker opened before then is handed a null
	 * array.
	 */
	private JSONArray cityArray, companyTypeArray, creditRecordArray, houseArray, carArray, workingAgeArray,
			socialSecurityAgeArray;
	/**
	 * Type codes that route picker results in onResult; each must stay distinct.
	 */
	private static final int company_type = 1, credit_record_type = 2, house_type = 3, car_type = 4, city_type = 5,
			socialSecurityAge_type = 6, workingAge_type = 7;
	/**
	 * type is always 1 here and is sent unchanged. Numeric fields start at 0, which commit treats
	 * as unchosen for workingAge and socialSecurityAge.
	 */
	private int id, type = 1, socialSecurityFlag, term, amount, companyType, workingAge, car, house, creditRecord,
			income, housingFund, socialSecurityAge;
	private String name, img_url, city, otherCity, companyName;
	private View body, top_ll;
	private UserJsonService mUserJsonService;
	private JSONObject userLoanInfoObj;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.apply_loan);
		mUserJsonService = new UserJsonService(mActivity);
		mPopuOneWheel = new PopuOneWheel(mActivity);
		mPopuOneWheel.setResultListener(this);
		initParams();
		initView();
		loadData();
	}

	/**
	 * With no extras, id stays 0 and name stays null, so the header row stays hidden and a
	 * successful submit goes to ApplyLoanSuccessActivity.
	 */
	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("id");
			name = bundle.getString("name");
			img_url = bundle.getString("img_url");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("申请贷款");
		hideRightBtn();
		body = findViewById(R.id.body);
		// The form stays invisible until Asyoption_list's onPostExecute makes it visible, so it is
		// not shown before the saved answers are filled in.
		body.setVisibility(View.INVISIBLE);
		top_ll = findViewById(R.id.top_ll);
		top_ll.setVisibility(View.GONE);
		ico_img = (ImageView) findViewById(R.id.ico_img);
		name_text = (TextView) findViewById(R.id.name_text);
		findViewById(R.id.commit_text).setOnClickListener(this);
		jiekuan_salary_edit = (EditText) findViewById(R.id.jiekuan_salary_edit);
		jiekuan_term_edit = (EditText) findViewById(R.id.jiekuan_term_edit);
		gongjijin_edit = (EditText) findViewById(R.id.gongjijin_edit);
		city_text = (TextView) findViewById(R.id.city_text);
		city_text.setOnClickListener(this);
		company_edit = (EditText) findViewById(R.id.company_edit);
		income_edit = (EditText) findViewById(R.id.income_edit);
		workage_text = (TextView) findViewById(R.id.workage_text);
		workage_text.setOnClickListener(this);
		name_edit = (EditText) findViewById(R.id.name_edit);
		society_security_text = (TextView) findViewById(R.id.society_security_text);
		society_security_text.setOnClickListener(this);
		contact_way_edit = (EditText) findViewById(R.id.contact_way_edit);
		company_type_text = (TextView) findViewById(R.id.company_type_text);
		company_type_text.setOnClickListener(this);
		credit_record_text = (TextView) findViewById(R.id.credit_record_text);
		credit_record_text.setOnClickListener(this);
		fangchan_type_text = (TextView) findViewById(R.id.fangchan_type_text);
		fangchan_type_text.setOnClickListener(this);
		car_type_text = (TextView) findViewById(R.id.car_type_text);
		car_type_text.setOnClickListener(this);
		// The header with icon and name appears only when a non-empty name was passed in the
		// extras.
		if (StringUtil.checkStr(name)) {
			top_ll.setVisibility(View.VISIBLE);
			name_text.setText(name + "");
			LogUtil.d(TAG, "img_url is " + img_url);
			mImgLoad.loadImg(ico_img, img_url, 0);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// A single task fetches both the saved answers and the option lists; see Asyoption_list.
		new Asyoption_list("").execute();
	}

	@Override
	public void onClick(View v) {
		// Runs on every click. The cast requires R.id.body to be a LinearLayout; any other view
		// type throws ClassCastException here.
		KeyboardUtil.hideBoard(mActivity, (LinearLayout) body);
		switch (v.getId()) {
		case R.id.city_text:
			choose_city();
			break;
		case R.id.company_type_text:
			choose_company_type();
			break;
		case R.id.workage_text:
			choose_work_age();
			break;

		case R.id.society_security_text:
			choose_society_security();
			break;
		case R.id.credit_record_text:
			choose_credit_record();
			break;

		case R.id.fangchan_type_text:
			choose_fangchan_type();
			break;
		case R.id.car_type_text:
			choose_car_type();
			break;
		case R.id.commit_text:
			commit();
			break;
		case R.id.leftImg:
			finish();
			break;
		}
	}

	private void choose_society_security() {
		mPopuOneWheel.setArray(socialSecurityAgeArray, socialSecurityAge_type, "请选择社保缴纳时长");
		mPopuOneWheel.showPopupWindow(body);
	}

	private void choose_work_age() {
		mPopuOneWheel.setArray(workingAgeArray, workingAge_type, "请选择工龄");
		mPopuOneWheel.showPopupWindow(body);

	}

	/**
	 * Copies the saved ids into the fields, so a returning user can submit without reopening each
	 * picker. The labels come from separate "...Text" keys. Missing keys give 0 or "", which leave
	 * the field unset. housingFund and income go into their edits only when positive, so a saved 0
	 * leaves the edit empty and commit then asks for it.
	 */
	public void showUserInfo() {
		if (userLoanInfoObj != null) {
			companyType = userLoanInfoObj.optInt("companyType");
			income = userLoanInfoObj.optInt("income");
			workingAge = userLoanInfoObj.optInt("workingAge");
			socialSecurityAge = userLoanInfoObj.optInt("socialSecurityAge");
			creditRecord = userLoanInfoObj.optInt("creditRecord");
			housingFund = userLoanInfoObj.optInt("housingFund");
			car = userLoanInfoObj.optInt("car");
			house = userLoanInfoObj.optInt("house");
			city = userLoanInfoObj.optString("city");
			companyName = userLoanInfoObj.optString("companyName");
			userName = userLoanInfoObj.optString("userName");

			String houseText = userLoanInfoObj.optString("houseText");
			if (StringUtil.checkStr(houseText)) {
				fangchan_type_text.setText(houseText);
				setTextcolor(fangchan_type_text);
			}
			String carText = userLoanInfoObj.optString("carText");
			if (StringUtil.checkStr(carText)) {
				car_type_text.setText(carText);
				setTextcolor(car_type_text);
			}
			if (StringUtil.checkStr(userName)) {
				name_edit.setText(userName);
			}
			if (StringUtil.checkStr(city)) {
				city_text.setText(city);
				setTextcolor(city_text);
			}
			if (StringUtil.checkStr(companyName)) {
				company_edit.setText(companyName);
			}
			String companyTypeText = userLoanInfoObj.optString("companyTypeText");
			if (StringUtil.checkStr(companyTypeText)) {
				company_type_text.setText(companyTypeText);
				setTextcolor(company_type_text);
			}
			String workingAgeText = userLoanInfoObj.optString("workingAgeText");
			if (StringUtil.checkStr(workingAgeText)) {
				workage_text.setText(workingAgeText);
				setTextcolor(workage_text);
			}
			String socialSecurityAgeText = userLoanInfoObj.optString("socialSecurityAgeText");
			if (StringUtil.checkStr(socialSecurityAgeText)) {
				society_security_text.setText(socialSecurityAgeText);
				setTextcolor(society_security_text);
			}

			String creditRecordText = userLoanInfoObj.optString("creditRecordText");
			if (StringUtil.checkStr(creditRecordText)) {
				credit_record_text.setText(creditRecordText);
				setTextcolor(credit_record_text);
			}
			if (housingFund > 0) {
				gongjijin_edit.setText(housingFund + "");
			}

			if (income > 0) {
				income_edit.setText(income + "");
			}
		}
	}

	/**
	 * The choice returns through onActivityResult rather than onResult.
	 */
	private void choose_city() {
		Intent intent = new Intent(mActivity, ChooseCityActivity.class);
		intent.putExtra("cur_city_name", UserData.local_city);
		mActivity.startActivityForResult(intent, ActionString.choose_city_requestcode);
	}

	/*
	 * 名下汽车
	 */
	private void choose_car_type() {
		mPopuOneWheel.setArray(carArray, car_type, "请选择名下车辆");
		mPopuOneWheel.showPopupWindow(body);
	}

	/*
	 * 房产类型
	 */
	private void choose_fangchan_type() {
		mPopuOneWheel.setArray(houseArray, house_type, "请选择房产类型");
		mPopuOneWheel.showPopupWindow(body);
	}

	/*
	 * 
	 * 信用记录
	 */
	private void choose_credit_record() {
		mPopuOneWheel.setArray(creditRecordArray, credit_record_type, "请选择信用记录");
		mPopuOneWheel.showPopupWindow(body);
	}

	/*
	 * 公司类型
	 */
	private void choose_company_type() {
		mPopuOneWheel.setArray(companyTypeArray, company_type, "请选择公司类型");
		mPopuOneWheel.showPopupWindow(body);
	}

	/**
	 * Pre-filled from the saved info, then overwritten with name_edit's text at commit.
	 */
	private String userName;

	/**
	 * Checks fields in order and toasts only the first failure; nothing is sent until all pass.
	 */
	private void commit() {
		String jiekuan_salary = jiekuan_salary_edit.getText().toString();
		String incomeStr = income_edit.getText().toString();
		String jiekuan_term = jiekuan_term_edit.getText().toString();
		// city and companyName are re-read from the views, so whatever the views show is sent,
		// whether pre-filled or chosen.
		city = city_text.getText().toString();
		companyName = company_edit.getText().toString();
		String gongjijin_str = gongjijin_edit.getText().toString();
		userName = name_edit.getText().toString();
		if (!StringUtil.isNumber(jiekuan_salary)) {
			ToastUtil.showToast(mActivity, 0, "请输入您的贷款金额", true);

		} else {
			// Parsed only after isNumber passes. For example, 500 fails the 1000 minimum and 1000
			// passes.
			amount = Integer.parseInt(jiekuan_salary);
			if (amount < 1000) {
				ToastUtil.showToast(mActivity, 0, "贷款金额不能少于1000元", true);
			} else if (!StringUtil.isNumber(jiekuan_term)) {
				ToastUtil.showToast(mActivity, 0, "请输入您的贷款期限", true);
			} else if (!StringUtil.checkStr(city)) {
				ToastUtil.showToast(mActivity, 0, "请输入您的贷款城市", true);
			} else if (!StringUtil.checkStr(companyName)) {
				ToastUtil.showToast(mActivity, 0, "请输入您的公司名称", true);
			} else if (workingAge <= 0) {
				ToastUtil.showToast(mActivity, 0, "请输入您的单位工龄", true);
			} else if (socialSecurityAge <= 0) {
				ToastUtil.showToast(mActivity, 0, "请输入您的社保缴纳时长", true);
			} else if (!StringUtil.isNumber(gongjijin_str)) {
				ToastUtil.showToast(mActivity, 0, "请输入您每月缴纳公积金额度", true);
			} else {
				// housingFund is stored before the income and name checks, so it keeps the new
				// value even if a later check fails.
				housingFund = Integer.parseInt(gongjijin_str);
				if (!StringUtil.isNumber(incomeStr)) {
					ToastUtil.showToast(mActivity, 0, "请输入您的月收入", true);
				} else if (!StringUtil.checkStr(userName)) {
					ToastUtil.showToast(mActivity, 0, "请输入您的姓名", true);
				} else {
					// term and income are parsed only here, after every check has passed.
					term = Integer.parseInt(jiekuan_term);
					income = Integer.parseInt(incomeStr);
					new AsyCommit("").execute();
				}
			}
		}

	}

	/**
	 * Sends the current field values as they stand. otherCity, socialSecurityFlag and the constant
	 * type are passed unchanged.
	 */
	private class AsyCommit extends MyAsyncTask {

		protected AsyCommit(String title) {
			super(title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.applyLoan_add(id, type, amount, term, city, otherCity, income,
					companyType, workingAge, socialSecurityAge, creditRecord, house, car, companyName,
					socialSecurityFlag, housingFund, userName);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				JSONObject dataResult = (JSONObject) result;
				int code = dataResult.optInt("code");
				JSONObject data = dataResult.optJSONObject("data");
				// On code 200 with a data object, the new application id goes under both "id" and
				// "loanId".
				if (200 == code) {
					if (data != null) {
						int apply_id = data.optInt("id");
						Bundle bundle = new Bundle();
						bundle.putInt("id", apply_id);
						bundle.putInt("loanId", apply_id);
						// A screen opened with a positive id forwards to the detail view. A new
						// application forwards to the success screen.
						if (id > 0) {
							IntentUtil.activityForward(mActivity, MyDaikuanDetailActivity.class, bundle, true);
						} else {
							IntentUtil.activityForward(mActivity, ApplyLoanSuccessActivity.class, bundle, true);
						}
						ToastUtil.showToast(mActivity, 0, "您的贷款申请提交已成功", true);
					}
				} else {
					// On any other code, the server's data.message is toasted. A null result, or a
					// reply without data, shows nothing.
					if (data != null) {
						String message = data.optString("message");
						ToastUtil.showToast(mActivity, 0, message + "", true);
					}
				}
			}
		}
	}

	/**
	 * The two service calls run one after the other on the background thread. userLoanInfoObj is
	 * written there and read on the UI thread in onPostExecute via showUserInfo.
	 */
	private class Asyoption_list extends MyAsyncTask {

		protected Asyoption_list(String title) {
			super(title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			userLoanInfoObj = mUserJsonService.applyLoan_getUserLoanInfo();
			return mUserJsonService.option_list();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The form is shown and pre-filled even when the option list is null, but then the
			// pickers keep null arrays.
			body.setVisibility(View.VISIBLE);
			showUserInfo();
			if (result != null) {
				JSONObject dataResult = (JSONObject) result;
				JSONObject city = dataResult.optJSONObject("city");
				// Each section key must be present: optJSONObject gives null for a missing key,
				// and the next optJSONArray call would then throw.
				cityArray = city.optJSONArray("list");
				JSONObject companyType = dataResult.optJSONObject("companyType");
				companyTypeArray = companyType.optJSONArray("list");
				JSONObject creditRecord = dataResult.optJSONObject("creditRecord");
				creditRecordArray = creditRecord.optJSONArray("list");
				JSONObject house = dataResult.optJSONObject("house");
				houseArray = house.optJSONArray("list");
				JSONObject car = dataResult.optJSONObject("car");
				carArray = car.optJSONArray("list");
				JSONObject workingAge = dataResult.optJSONObject("workingAge");
				workingAgeArray = workingAge.optJSONArray("list");
				JSONObject socialSecurityAge = dataResult.optJSONObject("socialSecurityAge");
				socialSecurityAgeArray = socialSecurityAge.optJSONArray("list");
			}
		}
	}

	@Override
	public void onResult(String name, int value, int type) {

		if (type == company_type) {
			company_type_text.setText(name);
			companyType = value;
			setTextcolor(company_type_text);
		} else if (type == credit_record_type) {
			credit_record_text.setText(name);
			creditRecord = value;
			setTextcolor(credit_record_text);
		} else if (type == house_type) {
			fangchan_type_text.setText(name);
			house = value;
			setTextcolor(fangchan_type_text);
		} else if (type == car_type) {
			car_type_text.setText(name);
			car = value;
			setTextcolor(car_type_text);
		} else if (type == city_type) {
			city_text.setText(name);
			city = name;
			setTextcolor(city_text);
		} else if (type == socialSecurityAge_type) {
			society_security_text.setText(name);
			socialSecurityAge = value;
			setTextcolor(society_security_text);
		} else if (type == workingAge_type) {
			workage_text.setText(name + "");
			workingAge = value;
			setTextcolor(workage_text);
		}
	}

	/**
	 * Gives a field the input text colour so a chosen value looks different from an untouched
	 * field.
	 */
	private void setTextcolor(TextView textview) {
		textview.setTextColor(mActivity.getResources().getColor(R.color.edit_text_color));
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Only the result code is checked, and data is assumed non-null when it matches. An empty
		// city name leaves the previous city in place.
		if (ActionString.choose_city_resultcode == resultcode) {
			city = data.getStringExtra("cur_city_name");
			if (StringUtil.checkStr(city)) {
				city_text.setText(city);
				setTextcolor(city_text);
			}
		}
	}
}
