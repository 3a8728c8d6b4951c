package com.sysarex.dgj_jiekuan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;

/**
 * Builds the app's two dialog kinds from its own layouts. createLoadingDialog sets the message but
 * leaves showing the dialog to the caller. showConfirmCancleDialog shows the dialog itself and
 * returns it. Its cancel button dismisses it, while the confirm button runs only the caller's
 * listener, which must dismiss it, as CheckUpdate does by keeping the returned dialog.
 */
public class DialogUtil {

	/**
	 * 加载中对话框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 确定/取消对话框,取消时关闭
	 */
	public static AlertDialog showConfirmCancleDialog(Context context, String msg, String okText,
			View.OnClickListener onOk) {
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_cancle_dialog, null);
		TextView content_text = (TextView) view.findViewById(R.id.content_text);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		content_text.setText(msg);
		confirm.setText(okText);
		confirm.setOnClickListener(onOk);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

}
