package com.sysarex.dgj_jiekuan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats epoch milliseconds in the device time zone as year-month-day hours:minutes on a 24-hour
 * clock.
 */
public class DatetimeUtil {

	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

}
