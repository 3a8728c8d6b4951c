/*
 * Names the app's local directory and the file names used for stored data.
 */
package com.sysarex.dgj_jiekuan.constants;

import com.img.download.SDCardUtil;

public class FileDir {
	/**
	 * Computed once, when FileDir is first loaded, so a later change in storage state is not
	 * picked up here.
	 */
	public static final String APP_LOCAL_PATH_DIR = SDCardUtil.getStoragePath("/app");
	
	public static final String APP_LOCAL_FILE_NAME = "liwudian.apk";
	
	public static final String IMG_DIR = "";
	
	public static final String ADDRESS_INFO = "address_info";
	public static final String LAST_ADDRESS_INFO = "last_address_info";
	public static final String AGENCY_FILE = "agency.txt";
	public static final String TIME_FILE_NAME = "localtime";
	
}
