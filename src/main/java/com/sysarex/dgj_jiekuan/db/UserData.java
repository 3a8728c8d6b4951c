/*
 * Keeps the logged-in user's id and phone in static fields that other screens read to decide
 * whether a user is logged in. setUserData loads them from UserDataService and promotes a stored
 * user token to GlobalFlag.global_token. logout reverses that by removing the push alias, clearing
 * id and phone, and falling back to the device token.
 */
package com.sysarex.dgj_jiekuan.db;

import android.content.Context;

import com.sysarex.dgj_jiekuan.MyApplication;
import com.sysarex.dgj_jiekuan.constants.GlobalFlag;
import com.sysarex.dgj_jiekuan.db.service.UserDataService;
import com.sysarex.dgj_jiekuan.push.UmengPushAlias;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

/**
 * 当前登录用户信息
 */
public class UserData {

	public static String userId;
	public static String userPhone;
	public static String local_city;
	public static String device_token;

	private Context mContext;

	public UserData(Context context) {
		mContext = context;
	}

	public void setUserData() {
		UserDataService udService = new UserDataService(mContext);
		// Both fields are overwritten even when the service returns null, so a missing login
		// clears any earlier value.
		userId = udService.getUserId();
		userPhone = udService.getUserPhone();
		String token = udService.getUserToken();
		if (StringUtil.checkStr(token)) {
			GlobalFlag.global_token = token;
		}
	}

	public void logout() {
		// The application context must be a MyApplication, or this cast throws ClassCastException.
		UmengPushAlias.removeAlias((MyApplication) mContext.getApplicationContext());
		userId = null;
		userPhone = null;
		// After logout, requests carry the device token, which MyApplication set at startup.
		GlobalFlag.global_token = DeviceData.device_token;
	}

}
