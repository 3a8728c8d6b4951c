/*
 * Keeps a row of indicator dots under a carousel. addImgScrollPoint rebuilds the row with one
 * inflated dot per page and highlights the first. movePoint later highlights the dot for the
 * current page and greys the rest.
 */
package com.sysarex.dgj_jiekuan.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysarex.dgj_jiekuan.R;

/**
 * 轮播图下方的指示点
 */
public class ImgScrollPointView {

	private LinearLayout mViewGroup;
	private LayoutInflater mInflater;
	private int count;

	public ImgScrollPointView(Context context, LinearLayout viewGroup) {
		mViewGroup = viewGroup;
		mInflater = LayoutInflater.from(context);
	}

	public void addImgScrollPoint(int count) {
		this.count = count;
		mViewGroup.removeAllViews();
		for (int i = 0; i < count; i++) {
			View item = mInflater.inflate(R.layout.img_scroll_point_item, mViewGroup, false);
			mViewGroup.addView(item);
		}
		movePoint(0);
	}

	public void movePoint(int position) {
		// With no dots the modulo below would divide by zero.
		if (count <= 0) {
			return;
		}
		// The modulo maps pager positions past the page count back onto a dot; with 4 dots,
		// position 9 selects dot 1.
		int selected = position % count;
		for (int i = 0; i < count; i++) {
			ImageView point = (ImageView) mViewGroup.getChildAt(i).findViewById(R.id.pointimageview);
			if (i == selected) {
				point.setImageResource(R.drawable.circle_orange_shape);
			} else {
				point.setImageResource(R.drawable.circle_light_gray_shape);
			}
		}
	}

}
