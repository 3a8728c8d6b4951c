package com.sysarex.dgj_jiekuan.ui.adapter;

import android.content.Context;

/**
 * Adds nothing; all behaviour comes from MyBaseAdapter.
 */
public class DailyPickAdapter extends MyBaseAdapter{

	public DailyPickAdapter(Context con) {
		super(con);
	}
	
}
