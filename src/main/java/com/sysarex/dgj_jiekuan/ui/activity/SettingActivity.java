/*
 * Settings screen linking to feedback, about, the user's profile and an update check, plus a
 * logout action. A user counts as logged in when both UserData.userPhone and UserData.userId are
 * non-empty. The logout entry and the profile link use that same test, the link choosing between
 * MyInfoActivity and LoginActivity. Logout asks for confirmation, clears stored user data and then
 * forwards to MainHomeActivity.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.db.service.UserDataService;
import com.sysarex.dgj_jiekuan.utils.DialogUtil;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView exit_login_text;
	/**
	 * Kept in a field so the confirm listener can dismiss the dialog it belongs to.
	 */
	AlertDialog dialog;
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
	}
	
	private void initView(){
		setLeftBtnBg(R.drawable.close_img, this);
		setCentreTextView("设置");
		hideRightBtn();
		
		findViewById(R.id.feed_back_ll).setOnClickListener(this);
		findViewById(R.id.about_us_ll).setOnClickListener(this);
		findViewById(R.id.update_ll).setOnClickListener(this);
		exit_login_text = (TextView)findViewById(R.id.exit_login_text);
		exit_login_text.setOnClickListener(this);
		// Hidden first, so a login with only one of phone or id set shows no logout.
		exit_login_text.setVisibility(View.GONE);//初始不显示;
		if(StringUtil.checkStr(UserData.userPhone) && StringUtil.checkStr(UserData.userId)){
			exit_login_text.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.my_info_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
			
		case R.id.my_info_text:
			if (StringUtil.checkStr(UserData.userPhone)&&StringUtil.checkStr(UserData.userId)) {
				IntentUtil.activityForward(mActivity, MyInfoActivity.class,
						null, false);
			} else {
				IntentUtil.activityForward(mActivity, LoginActivity.class,
						null, false);
			}
			break;
			
		case R.id.feed_back_ll://意见反馈
			IntentUtil.activityForward(mActivity, FeedBackActivity.class, null, false);
			break;
			
		case R.id.about_us_ll://关于我们
			IntentUtil.activityForward(mActivity, AboutUsActivity.class, null, false);
			break;
			
		case R.id.update_ll://检查更新
			checkUpdate();
			break;
			
		case R.id.exit_login_text:
			exit_login();
			break;

		default:
			break;
		}
	}
	
	private void exit_login(){
		dialog = DialogUtil.showConfirmCancleDialog(mActivity,
				"您确定要退出登录吗？", "确定",new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Stored data is cleared and the in-memory login reset before forwarding,
						// so the next screen sees a logged-out user.
						UserDataService userService=new UserDataService(mActivity);
						userService.clearData();
						UserData ud=new UserData(mActivity);
						ud.logout();
						
						dialog.dismiss();
						
						IntentUtil.activityForward(mActivity,
								MainHomeActivity.class, null, true);
					}
				});
	}
	
	private void checkUpdate(){
		UmengUpdateAgent.forceUpdate(mActivity);//强制更新
		// Each status from 0 to 3 gets its own response here; any other status shows nothing.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
}
