/*
 * Adds nothing to MyBaseAdapter; the constructor only passes the context up.
 */
package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;

public class DailyPickAdapter extends MyBaseAdapter{

	public DailyPickAdapter(Context con) {
		super(con);
	}
	
}
