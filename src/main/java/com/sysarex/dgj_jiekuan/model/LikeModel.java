/*
 * Bundles like icon and label views with their status and count.
 */
package com.sysarex.dgj_jiekuan.model;

import android.widget.ImageView;
import android.widget.TextView;

public class LikeModel {

	public ImageView like_img;
	public TextView like_text;
	
	public int like_status;
	
	public int like_count;
}
