/*
 * Logs in with a phone number and an SMS code. checkPhone validates and stores the number before
 * either request. AsySendCode asks for a code, and AsyLogin sends phone and code. When the
 * response code is 200, AsyLogin saves the login through saveLoginInfo, adds the push alias, and
 * forwards according to login_forward_type. Non-200 replies toast the server's data.message.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.push.UmengPushAlias;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 登录：手机号+验证码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone_edit, verify_code_edit;
	private UserJsonService mUserJsonService;
	/**
	 * The caller's whole extras bundle is kept and passed to the forward target. That is how a
	 * product id from the detail screen reaches ApplyLoanActivity.
	 */
	private Bundle bundle;
	/** 1 申请贷款, 2 我的贷款, 其他 返回 */
	private int login_forward_type;
	/**
	 * phone and code are captured on the UI thread before a task starts, and doInBackground reads
	 * them.
	 */
	private String phone, code;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.login);
		mUserJsonService = new UserJsonService(mActivity);
		initParams();
		initView();
	}

	private void initParams() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			login_forward_type = bundle.getInt("login_forward_type");
		}
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("登录");
		hideRightBtn();
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);
		findViewById(R.id.verify_text).setOnClickListener(this);
		findViewById(R.id.confirm_text).setOnClickListener(this);
	}

	private boolean checkPhone() {
		phone = phone_edit.getText().toString().trim();
		// matches() must cover the whole string. For example, an 11-digit number starting with 1
		// passes, while 10 digits or a leading "+86" fails.
		if (!phone.matches("1\\d{10}")) {
			ToastUtil.showToast(mActivity, 0, "请输入正确的手机号码", true);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.verify_text:
			if (checkPhone()) {
				new AsySendCode("").execute();
			}
			break;
		case R.id.confirm_text:
			if (checkPhone()) {
				code = verify_code_edit.getText().toString().trim();
				// The code is trimmed, and only emptiness is checked here.
				if (code.length() == 0) {
					ToastUtil.showToast(mActivity, 0, "请输入验证码", true);
				} else {
					new AsyLogin("").execute();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showMessage(JSONObject result) {
		JSONObject data = result.optJSONObject("data");
		// A reply without a data object shows no toast.
		if (data != null) {
			ToastUtil.showToast(mActivity, 0, data.optString("message") + "", true);
		}
	}

	private void loginForward() {
		if (1 == login_forward_type) {
			IntentUtil.activityForward(mActivity, ApplyLoanActivity.class, bundle, true);
		} else if (2 == login_forward_type) {
			IntentUtil.activityForward(mActivity, MyDaikuanActivity.class, bundle, true);
		} else {
			finish();
		}
	}

	private class AsySendCode extends MyAsyncTask {

		protected AsySendCode(String msg) {
			super(msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.userRegister_sendRegCode(phone);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result, for example from a failed request, shows nothing.
			if (result != null) {
				JSONObject obj = (JSONObject) result;
				if (200 == obj.optInt("code")) {
					ToastUtil.showToast(mActivity, 0, "验证码已发送", true);
				} else {
					showMessage(obj);
				}
			}
		}
	}

	private class AsyLogin extends MyAsyncTask {

		protected AsyLogin(String msg) {
			super(msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.userRegister_register(phone, code);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				JSONObject obj = (JSONObject) result;
				if (200 == obj.optInt("code")) {
					// The alias, the toast and the forward happen only when saveLoginInfo returns
					// true; otherwise the screen stays as it is.
					if (mUserJsonService.saveLoginInfo(obj.optJSONObject("data"))) {
						UmengPushAlias.addAlias(mContext);
						ToastUtil.showToast(mActivity, 0, "登录成功", true);
						loginForward();
					}
				} else {
					showMessage(obj);
				}
			}
		}
	}
}
