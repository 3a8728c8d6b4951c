/*
 * Records uncaught exceptions to a timestamped text file on external storage before the process
 * ends. getInstance lazily creates one shared handler, and init must then be called with a context
 * to save the previous default handler and install this one. On a crash, uncaughtException writes
 * the file and prints the trace. It then hands off to the saved handler or, when none existed,
 * kills its own process.
 */
package com.sysarex.dgj_jiekuan.exception;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.img.download.SDCardUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private static final String TAG="CrashHandler";
	// CrashHandler instance
	private static CrashHandler crashHandler;
	private Context context;

	/** Singleton constructor */
	private CrashHandler() {
	}

	/** Returns the CrashHandler instance */
	public static CrashHandler getInstance() {
		if (crashHandler == null)
			crashHandler = new CrashHandler();
		return crashHandler;
	}

	/**
	 * Installs this handler as the default uncaught exception handler
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Saved before being replaced, so crashes still reach the previous handler after the file
		// is written.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// The application context is kept so the long-lived singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		dumpExceptionToSDCard(ex);
		ex.printStackTrace();

		if (defaultExceptionHandler != null)
			defaultExceptionHandler.uncaughtException(thread, ex);
		else
			Process.killProcess(Process.myPid());
	}

	/**
	 * Writes the exception to a log file
	 * 
	 * @param ex
	 */
	private void dumpExceptionToSDCard(Throwable ex) {
		// SD card not available
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.w(TAG, "SDCard unmounted!");
		} else {

			File dir = new File(
					SDCardUtil
							.getStoragePath((File.separator + "." + "dgj"
									+ File.separator + "log")));
			if (!dir.exists()) 
				dir.mkdirs();

			long current = System.currentTimeMillis();
			// Hyphens replace colons in the time part, giving names like "yyyy-MM-dd
			// HH-mm-ss.txt". Two crashes within one second share a name, and FileWriter then
			// overwrites the earlier file.
			String time = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
					.format(new Date(current));
			String text = time + ".txt";
			File file = new File(dir, text);

			PrintWriter pw = null;
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(file));

				pw = new PrintWriter(bw);
				pw.write(time);

				// Device details
				AppUtil dgjUtil=new AppUtil(context );
				String appInfo = dgjUtil.getPhoneInfoToCrash();
				pw.write(appInfo);

				// Stack trace
				ex.printStackTrace(pw);
				pw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (pw != null)
					pw.close();
			}
		}
	}

}
