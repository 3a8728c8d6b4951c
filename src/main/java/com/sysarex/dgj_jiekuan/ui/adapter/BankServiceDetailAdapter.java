/*
 * Binds JSON rows of name, detail and type to list items, each with an action icon. A type of 1
 * shows a phone icon that dials phoneNumber. Any other type, including a missing one read as 0,
 * shows a message icon that sends smsBody to smsNumber.
 */
package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.utils.PhoneUtil;

import org.json.JSONObject;

public class BankServiceDetailAdapter extends MyBaseAdapter{

	public BankServiceDetailAdapter(Context con) {
		super(con);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bank_service_detail_item, null);
			vh.phone_call_img = (ImageView)convertView.findViewById(R.id.phone_call_img);
			vh.text1 = (TextView)convertView.findViewById(R.id.text1);
			vh.text2 = (TextView)convertView.findViewById(R.id.text2);
			convertView.setTag(vh);
		}else vh = (ViewHolder)convertView.getTag();
		
		bindViewData(position, vh);
		
		return convertView;
	}
	
	private void bindViewData(final int position, ViewHolder vh){
		// Each row must be a JSONObject; optString gives an empty string for a missing key, so
		// that text shows blank.
		final JSONObject obj = (JSONObject)dataList.get(position);
		String name = obj.optString("name");
		String detail = obj.optString("detail");
		int type = obj.optInt("type");
		
		vh.text1.setText(""+name);
		vh.text2.setText(""+detail);
		// Reset first so a recycled item starts hidden and unclickable before the type branch sets
		// it.
		vh.phone_call_img.setVisibility(View.INVISIBLE);
		vh.phone_call_img.setClickable(false);
		if(1==type){
			vh.phone_call_img.setVisibility(View.VISIBLE);
			vh.phone_call_img.setClickable(true);
			vh.phone_call_img.setBackgroundResource(R.drawable.phone_call_img);
		}else{
			vh.phone_call_img.setVisibility(View.VISIBLE);
			vh.phone_call_img.setClickable(true);
			vh.phone_call_img.setBackgroundResource(R.drawable.msg_send_img);
		}
		// A new listener is set on each bind, so a recycled icon acts on the object of its current
		// row, whose fields are read again at click time.
		vh.phone_call_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = obj.optString("phoneNumber");
				int type = obj.optInt("type");
				String smsBody = obj.optString("smsBody");
				String smsNumber = obj.optString("smsNumber");
				if(1==type) PhoneUtil.callPhone(mContext, phoneNumber);
				else{
					PhoneUtil.sendMsg(mContext, smsNumber, smsBody);
				}
			}
		});
		
	}
	
	static final class ViewHolder {
		ImageView phone_call_img;
		TextView text1, text2;
	}

}
