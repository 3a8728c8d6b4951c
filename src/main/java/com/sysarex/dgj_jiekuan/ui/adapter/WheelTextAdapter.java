/*
 * Supplies wheel picker items from a JSON array, showing each object's label string; a null array
 * gives an empty wheel.
 */
package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONArray;

public class WheelTextAdapter extends AbstractWheelTextAdapter {
	private JSONArray array;
	private Context mContext;
	private LayoutInflater mInflater;
	
    public WheelTextAdapter(Context context, int itemResource, JSONArray array) {
        super(context, itemResource);
        mContext = context;
        this.array = array;
        mInflater = LayoutInflater.from(mContext);
    }
	
	@Override
	public int getItemsCount() {
		return array==null ? 0 : array.length();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Each element must be a JSON object with a label; a missing label gives an empty string.
		return array.optJSONObject(index).optString("label");
	}
	
}
