/*
 * Runs once when the process starts and sets up app-wide objects: the crash handler, a shared
 * ImageLoad, and the push agent. It then resolves the token used for requests. A stored device
 * token that StringUtil.checkStr accepts goes into both DeviceData.device_token and
 * GlobalFlag.global_token, and UserData.setUserData runs after that so a user token can replace
 * it.
 */
package com.sysarex.dgj_jiekuan;

import android.app.Application;

import com.img.download.ImageLoad;
import com.sysarex.dgj_jiekuan.constants.GlobalFlag;
import com.sysarex.dgj_jiekuan.db.DeviceData;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.db.service.DeviceDataService;
import com.sysarex.dgj_jiekuan.exception.CrashHandler;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.umeng.message.PushAgent;

public class MyApplication extends Application {

	public ImageLoad mImgLoad;
	public PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		// Public so activities and adapters can reach the single image loader through the
		// application object.
		mImgLoad = new ImageLoad(this);
		mPushAgent = PushAgent.getInstance(this);
		// 设备token
		String token = new DeviceDataService(this).getDeviceToken();
		// An absent or rejected device token leaves both static fields as they were.
		if (StringUtil.checkStr(token)) {
			DeviceData.device_token = token;
			GlobalFlag.global_token = token;
		}
		// 用户信息,有用户token时覆盖设备token
		new UserData(this).setUserData();
	}

}
