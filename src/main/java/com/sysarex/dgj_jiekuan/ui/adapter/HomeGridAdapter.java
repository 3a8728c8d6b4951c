/*
 * Fills a home grid with one cell per string in the home_grid_text resource, giving cell n the nth
 * image from imgIds and one of four fixed backgrounds. The count comes from the string array,
 * while images and backgrounds cover positions 0 to 3 only, so the array must hold at most four
 * strings.
 */
package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;

public class HomeGridAdapter extends MyBaseAdapter{

	/**
	 * Indexed by position, not by name: position 0 shows img3 and position 2 shows img1.
	 */
	private static final int imgIds[] = {
		R.drawable.img3, 
		R.drawable.img4, 
		R.drawable.img1, 
		R.drawable.img2
		};
	
	private String home_grid_text[];
	
	public HomeGridAdapter(Context con) {
		super(con);
		home_grid_text = con.getResources().getStringArray(R.array.home_grid_text);
	}

	@Override
	public int getCount() {
		return home_grid_text==null ? 0 : home_grid_text.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_grid_item, null);
			vh.item_root = convertView.findViewById(R.id.item_root);
			vh.img = (ImageView)convertView.findViewById(R.id.img);
			vh.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		}else vh = (ViewHolder)convertView.getTag();
		
		bindviewData(position, vh);
		
		return convertView;
	}
	
	private void bindviewData(int position, ViewHolder vh){
		// Every view in the holder is set again on each bind, since convertView may have shown
		// another position.
		vh.img.setBackgroundResource(imgIds[position]);
		if(position==0){
			vh.item_root.setBackgroundResource(R.drawable.mainhom__item1_bg);
		}else if(1==position){
			vh.item_root.setBackgroundResource(R.drawable.mainhom__item2_bg);
		}else if(2==position){
			vh.item_root.setBackgroundResource(R.drawable.mainhom__item3_bg);
		}else if(3==position){
			vh.item_root.setBackgroundResource(R.drawable.mainhom__item4_bg);
		}
		vh.text.setText(home_grid_text[position]);
	}
	
	static final class ViewHolder {
		View item_root;
		ImageView img;
		TextView text;
	}
	
}
