// Stand-in for the image-loader library's SD card helper: paths under the external storage directory.
package com.img.download;

import android.os.Environment;

public class SDCardUtil {
	public static String getStoragePath(String path) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}
}
