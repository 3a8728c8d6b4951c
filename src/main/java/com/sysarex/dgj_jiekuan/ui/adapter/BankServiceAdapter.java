/*
 * Fills list rows with bank service entries. getView reuses a recycled row when one is passed in,
 * keeping its child views in a ViewHolder stored as the row's tag. bindViewData then copies one
 * JSON object's fields into that holder.
 */
package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;

import org.json.JSONObject;

/**
 * 银行/信用卡服务列表
 */
public class BankServiceAdapter extends MyBaseAdapter{

	public BankServiceAdapter(Context con) {
		super(con);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when the list has none to recycle; the tag saves repeated
		// findViewById calls on later binds.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bank_service_item, null);
			vh.img = (ImageView)convertView.findViewById(R.id.img);
			vh.text1 = (TextView)convertView.findViewById(R.id.text1);
			vh.text2 = (TextView)convertView.findViewById(R.id.text2);
			convertView.setTag(vh);
		}else vh = (ViewHolder)convertView.getTag();
		
		bindViewData(position, vh);
		
		return convertView;
	}
	
	private void bindViewData(int position, ViewHolder vh){
		// Each item must be a JSONObject. optString gives an empty string for a missing key, so an
		// entry without "name" shows " " followed by its detail. setImgLoad must have been called
		// before rows bind.
		JSONObject obj = (JSONObject)dataList.get(position);
		String bankIcon = obj.optString("bankIcon");
		String bankName = obj.optString("bankName");
		String name = obj.optString("name");
		String detail = obj.optString("detail");
		
		mImgLoad.loadImg(vh.img, bankIcon, R.drawable.default_bank_img);
		vh.text1.setText(bankName);
		vh.text2.setText(name + " " + detail);
	}
	
	static final class ViewHolder {
		ImageView img;
		TextView text1, text2;
	}

}
