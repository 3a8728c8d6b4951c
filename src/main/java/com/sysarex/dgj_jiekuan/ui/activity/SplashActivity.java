/*
 * Shows a full-screen splash layout, records the push registration id, and starts a background
 * device registration when DeviceData holds no usable token. A delayed message fires after three
 * seconds. handleMessage then forwards to the home screen or to the opening guide, depending on
 * whether a marker file in app storage has content. onDestroy removes the pending message, so no
 * forward happens after the activity is gone.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.db.DeviceData;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.umeng.message.UmengRegistrar;

import java.io.FileInputStream;

public class SplashActivity extends BaseActivity implements Handler.Callback{
	
	private static final String TAG = "SplashActivity";

	private Handler mHandler;
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		// The title feature must be requested before setContentView below, or Android throws.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash);
		
		UserData.device_token = UmengRegistrar.getRegistrationId(mActivity);
		LogUtil.d(TAG, "device_token is "+UserData.device_token);
		
		if(!StringUtil.checkStr(DeviceData.device_token))
			device_register();
		
		mHandler = new Handler(this);
		// Message 111 ends the splash; the handler was created on this thread and runs it here
		// after 3000 ms.
		mHandler.sendEmptyMessageDelayed(111, 3000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.d(TAG, "msg.what is "+msg.what+",isNotFirst() is "+isNotFirst());
		switch(msg.what){
		case 111:
			if(isNotFirst()){
				IntentUtil.activityForward(mActivity, MainHomeActivity.class, null, true);
			}
			else{
				IntentUtil.activityForward(mActivity, OpenGuideActivity.class, null, true);
			}
			break;
		}
		return false;
	}
	
	private void device_register(){
		// The network call runs off the main thread, and the forward to the next screen does not
		// wait for its result.
		new Thread(){
			public void run() {
				UserJsonService userService = new UserJsonService(mContext);
				userService.device_register();
			}
		}.start();
	}
	
	// Returns true when the marker file exists and has content
	private boolean isNotFirst(){
		boolean not_first = false;
		String str = "";
		try {
			// When the file is absent openFileInput throws, the catch leaves not_first false, and
			// the user is sent to the guide.
			FileInputStream fis = openFileInput("test111.txt");
			if(fis!=null){
				byte[] buffer = new byte[1024];
				fis.read(buffer);
				fis.close();
				str = new String(buffer);
				if(StringUtil.checkStr(str)) not_first = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return not_first;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(111);
	}
	
}
