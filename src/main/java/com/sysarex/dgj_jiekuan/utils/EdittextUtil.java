package com.sysarex.dgj_jiekuan.utils;

import android.widget.EditText;

/**
 * Turns an EditText's editing on or off by setting focusability, touch focus and the enabled state
 * together.
 */
public class EdittextUtil {

	public static void setEditTextEditable(EditText editText, boolean editable) {
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setEnabled(editable);
	}

}
