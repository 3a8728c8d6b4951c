/*
 * Shows the screen after a loan application succeeds and, while the screen is in the foreground,
 * polls the server for how many credit managers were notified and how many took the order. A Timer
 * thread calls applyLoan_progress with the id from the launching intent and sends the JSON through
 * mHandler as message 111. handleMessage runs on the main thread and passes non-null results to
 * bindview_data, which fills two text views. onPause cancels and clears the timer, and onResume
 * starts a new one when none exists.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.utils.DialogUtil;
import com.sysarex.dgj_jiekuan.utils.IntentUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 申请贷款成功
 * */
public class ApplyLoanSuccessActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private UserJsonService mUserJsonService;
	
	/**
	 * Read from the intent extra "id"; when the intent has no extras it stays 0, and that 0 is
	 * sent in every progress query.
	 */
	private int id;//id为申请成功时，展示的id
	private TextView notice_num_text;
	private AlertDialog dialog;
	private Handler mHandler;
	private Timer timer;
	private TextView num_mannager_text;
	
	/**
	 * Together with delay_time, the first poll runs 1 s after scheduling and later polls every 5
	 * s, at 1 s, 6 s, 11 s and so on.
	 */
	private static final int period_time=5*1000;//轮询时间
	private static final int delay_time=1000;//开始执行的时间
	
	
	private int hitCount;//接单数量
	private int noticeCount;//已通知的信贷经理数量
	
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.apply_loan_success);
		mUserJsonService=new UserJsonService(mActivity);
		initparams();
		initView();
		// Because this sets timer, the null check in onResume does not start a second poller.
		notice_manager();
	}

	private void initparams() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			id=bundle.getInt("id");
		}		
	}
	private void initView() {
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("申请成功");
		hideRightBtn();
		notice_num_text = (TextView) findViewById(R.id.notice_num_text);
		num_mannager_text = (TextView) findViewById(R.id.num_mannager_text);
		findViewById(R.id.finish_text).setOnClickListener(this);
	}
	
	/**
	 * 轮询信贷经理已接单数
	 * */
	private void notice_manager() {
		
		// Created on the UI thread (onInit or onResume), so messages sent from the timer thread are
		// handled on the main thread, where views may be updated.
		mHandler = new Handler(this);
			
		TimerTask task = new TimerTask() {  
	        @Override  
	        public void run() {
	        	// Runs on the Timer's own thread, so the network call stays off the UI thread; a
	        	// null result is still sent and is then dropped in handleMessage.
	        	JSONObject  data = mUserJsonService.applyLoan_progress(id);
	        	Message message=new Message();
	        	message.what=111;
	        	message.obj=data;
	        	mHandler.sendMessage(message);
	        }  
	    };  
		   
		 timer = new Timer(); 
	     // scheduleAtFixedRate keeps the 5 s rhythm from the first run, so after a slow request
	     // the following runs can come close together to catch up.
	     timer.scheduleAtFixedRate(task,delay_time,period_time); 
		
	}
	
	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.finish_text://完成
			IntentUtil.activityForward(mActivity, MyDaikuanActivity.class, null, true);
			break;
		default:
			break;
		}

	}

	private void close_order(){//取消申请订单
		dialog=DialogUtil.showConfirmCancleDialog(mActivity,"您确定要关闭此贷款申请吗？","确定",new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Asyclose_order("").execute();
			}
		});
	}

	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			// Null means the request returned nothing, and the text views keep their last values.
			JSONObject  data=(JSONObject) msg.obj;
			if(data!=null) bindview_data(data);
			break;
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	
	/**
	 * optInt gives 0 for a missing key. For example, {"noticeCount":12} shows 12 notified managers
	 * and 0 managers taking the order.
	 */
	public void bindview_data(JSONObject data) {
		notice_num_text.setVisibility(View.VISIBLE);
		num_mannager_text.setVisibility(View.VISIBLE);
		hitCount=data.optInt("hitCount");//已接单
		noticeCount=data.optInt("noticeCount");//已通知的数量
		notice_num_text.setText("已为您通知到"+noticeCount+"位信贷经理");
		num_mannager_text.setText(hitCount+"位信贷经理正在抢单");
	}
	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		if(timer==null) notice_manager();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled Timer accepts no new tasks, so polling again needs a new Timer, as
		// notice_manager creates when the screen resumes.
		if(timer!=null) timer.cancel();
		// Clearing the field is what tells onResume that polling must be started again.
		timer=null;
	}
	
	/**查询申请贷款进度*/
	private class AsyLoadata extends MyAsyncTask{
		protected AsyLoadata(String message) {
			super(message);
		}
		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.applyLoan_progress(id);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null){
				JSONObject data=(JSONObject) result;
				bindview_data(data);
			}
		}
	}
	
	
	/**取消订单*/
	private class Asyclose_order extends MyAsyncTask{
		protected Asyclose_order(String message) {
			super(message);
		}
		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.loan_close(id);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null){
				JSONObject result_data=(JSONObject) result;
				// Success is code 200 at the top level. For any other code the text comes from
				// data.message, and no toast is shown when data is absent.
				JSONObject data=result_data.optJSONObject("data");
				int code=result_data.optInt("code");
				if(200==code){
					ToastUtil.showToast(mActivity, 0, "您的贷款申请单已关闭", true);
					IntentUtil.activityForward(mActivity,MainHomeActivity.class, null, true);
				}else{
					if(data!=null){
						String message=data.optString("message");
						ToastUtil.showToast(mActivity, 0, message, true);
					}
				}
			}
		}
	}
	
}
