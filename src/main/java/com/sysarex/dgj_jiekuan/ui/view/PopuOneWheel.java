/*
 * Shows a single-column wheel picker in a popup at the bottom of the screen and hands back the
 * chosen entry. The constructor builds the popup once. setArray supplies the JSON entries, a type
 * tag and the title. Each showPopupWindow call installs a fresh adapter over those entries and
 * resets the wheel to its first row. Confirm passes the selected entry's "label" and "value", with
 * the type tag, to the listener; confirm and cancel both dismiss.
 */
package com.sysarex.dgj_jiekuan.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.ui.adapter.WheelTextAdapter;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部单列滚轮选择框
 */
public class PopuOneWheel implements View.OnClickListener {

	public interface ResultListener {
		/**
		 * type is the tag given to setArray, so one listener can tell several pickers apart.
		 */
		public void onResult(String name, int value, int type);
	}

	private Activity mActivity;
	private PopupWindow mPopupWindow;
	private WheelView wheelView1;
	private TextView wheel_name;
	private ResultListener mResultListener;
	private JSONArray array;
	private int type;

	public PopuOneWheel(Activity activity) {
		mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.one_wheelview, null);
		wheel_name = (TextView) view.findViewById(R.id.wheel_name);
		wheelView1 = (WheelView) view.findViewById(R.id.wheelView1);
		wheelView1.setVisibleItems(5);
		view.findViewById(R.id.confirm).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);
		// The final true makes the popup focusable, so it receives key and touch input while
		// shown.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void setResultListener(ResultListener listener) {
		mResultListener = listener;
	}

	public void setArray(JSONArray array, int type, String title) {
		this.array = array;
		this.type = type;
		wheel_name.setText(title);
	}

	public void showPopupWindow(View parent) {
		// Nothing shows until setArray has supplied a non-empty array.
		if (array == null || array.length() == 0) {
			return;
		}
		wheelView1.setViewAdapter(new WheelTextAdapter(mActivity, R.layout.wheel_textview_item, array));
		wheelView1.setCurrentItem(0);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// optJSONObject gives null when the selected entry is not an object; the listener is
			// then skipped, but the popup still closes.
			JSONObject obj = array.optJSONObject(wheelView1.getCurrentItem());
			if (mResultListener != null && obj != null) {
				mResultListener.onResult(obj.optString("label"), obj.optInt("value"), type);
			}
			mPopupWindow.dismiss();
			break;
		case R.id.cancle:
			mPopupWindow.dismiss();
			break;
		}
	}

}
