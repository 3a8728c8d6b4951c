package com.sysarex.dgj_jiekuan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard using the window token of the given view; a null view does nothing.
 */
public class KeyboardUtil {

	// 隐藏软键盘
	public static void hideBoard(Activity activity, ViewGroup view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
