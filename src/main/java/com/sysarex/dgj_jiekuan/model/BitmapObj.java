package com.sysarex.dgj_jiekuan.model;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * 
 * Holds a bitmap loaded from a URL and the view that shows it
 * 
 */
public class BitmapObj {

	public String url;
	public BitmapDrawable bitmap;
	public ImageView img;

}
