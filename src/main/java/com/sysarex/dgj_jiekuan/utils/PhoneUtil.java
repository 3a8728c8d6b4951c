package com.sysarex.dgj_jiekuan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a number to the system dialer or SMS app without placing the call or sending the message.
 * ACTION_DIAL needs no call permission, and the SMS text is prefilled through the sms_body extra.
 */
public class PhoneUtil {

	// 拨打电话
	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	// 发送短信
	public static void sendMsg(Context context, String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

}
