/*
 * Holds fixed app settings: name and version, debug and test switches, heap tuning, storage
 * thresholds and connect timeout. As compile-time constants, their values are inlined into the
 * code that uses them, so that code must be rebuilt after a change.
 */
package com.sysarex.dgj_jiekuan;

public class AppConfig {

	public static final String APP_NAME = "diantu_youdai";
	public static final String APP_VERSION = "1.2.0";
    public static final String adr_dtyd = "adr_dtyd";
    public static final boolean IS_DEBUG = false;

    public static final boolean IS_TEST = false;
	// 8M
	public static final int MIN_HEAP_SIZE = 8388608;

	// 75%
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	public static final int SDCARD_SPACE_UNVALIABLE = 100 * 1;
	public static final int SD_AVAIABLE_SIZE = 100 * 1;

	public static final int CONNECT_TIME_OUT = 10 * 1000;
	

}
