package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.img.download.ImageLoad;

import java.util.List;

/**
 * Base list adapter holding a context, its inflater, an item list and an image loader that
 * subclasses use in getView. setData only swaps the list reference, so callers still notify the
 * list themselves. getCount reports 0 while no list is set, and item ids are the positions. Its
 * own getView just returns the recycled view, so subclasses override it.
 */
public class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<?> dataList;
	protected ImageLoad mImgLoad;

	public MyBaseAdapter(Context con) {
		mContext = con;
		mInflater = LayoutInflater.from(con);
	}

	public void setData(List<?> dataList) {
		this.dataList = dataList;
	}

	public void setImgLoad(ImageLoad imgLoad) {
		mImgLoad = imgLoad;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

}
