/*
 * Shows loan entries from JSON rows as list items with amount, content, a count and a formatted
 * time. Views are created once and cached in a ViewHolder tag. bindViewData reads the row's fields
 * with opt getters, so absent keys give 0 or an empty string rather than an exception.
 */
package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.utils.DatetimeUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import org.json.JSONObject;

public class MyDaikuanAdapter extends MyBaseAdapter{

	public MyDaikuanAdapter(Context con) {
		super(con);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.my_daikuan_item, null);
			vh = new ViewHolder();
			vh.daikuan_salary_text = (TextView)convertView.findViewById(R.id.daikuan_salary_text);
			vh.time_text = (TextView)convertView.findViewById(R.id.time_text);
			vh.text = (TextView)convertView.findViewById(R.id.text);
			vh.applyStatus_text = (TextView)convertView.findViewById(R.id.applyStatus_text);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		bindViewData(position, vh);
		return convertView;
	}
	
	private void bindViewData(final int position, ViewHolder vh){
		JSONObject obj = (JSONObject)dataList.get(position);
		String userName = obj.optString("userName");
		long createTime = obj.optLong("createTime");
		int amount = obj.optInt("amount");
		int term = obj.optInt("term");
		String city = obj.optString("city");
		int income = obj.optInt("income");
		int workingAge = obj.optInt("workingAge");
		int car = obj.optInt("car");
		int house = obj.optInt("house");
		int viewCount = obj.optInt("viewCount");
		int number = obj.optInt("number");
		String content = obj.optString("content");
		String applyStatus = obj.optString("applyStatus");
		
		// For example an amount of 5000 shows as "5000元", and a missing amount shows "0元".
		vh.daikuan_salary_text.setText(""+amount+"元");
		if(StringUtil.checkStr(content)){
			vh.text.setText(content);
		}else{
			// Cleared explicitly so a recycled item does not keep the previous row's content.
			vh.text.setText("");
		}
		// The status view shows the number field, not applyStatus.
		vh.applyStatus_text.setText(""+number);
		// A missing createTime reads as 0 and is passed to DatetimeUtil.format as is.
		vh.time_text.setText(DatetimeUtil.format(createTime));
	}
	
	static final class ViewHolder {
		TextView applyStatus_text, time_text, daikuan_salary_text, text;
	}

}
