/*
 * Covers the app's first start: the splash, the one-time device registration, the guide screen
 * with its marker file, and the crash handler. The setup empties the static device and global
 * tokens and the login fields, so each test starts as a fresh install. The code under test then
 * fills those tokens, and the tests compare them with the token DeviceDataService has stored. The
 * splash helper idles three seconds and reports which activity the finished splash started, so
 * whether the guide or home comes next depends on the state that earlier steps leave behind.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.constants.GlobalFlag;
import com.sysarex.dgj_jiekuan.db.DeviceData;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.db.service.DeviceDataService;
import com.sysarex.dgj_jiekuan.exception.CrashHandler;
import com.sysarex.dgj_jiekuan.ui.activity.MainHomeActivity;
import com.sysarex.dgj_jiekuan.ui.activity.OpenGuideActivity;
import com.sysarex.dgj_jiekuan.ui.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class LaunchTest extends AppTestBase {

	@Before
	public void firstRun() {
		// Empty tokens and null user fields make the splash treat the device as unregistered and
		// the user as logged out.
		DeviceData.device_token = "";
		GlobalFlag.global_token = "";
		UserData.userId = null;
		UserData.userPhone = null;
	}

	/**
	 * Three seconds of main-looper time cover the splash's delay; the splash must have finished by
	 * then, and the class it started is returned.
	 */
	private static String nextScreenAfterSplash() {
		SplashActivity splash = launch(SplashActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return nextStarted(splash).getComponent().getClassName();
	}

	/**
	 * Depth-first search that checks the view itself, then each child in order, and returns the
	 * first TextView whose text equals text, or null if none matches; for a view that is not a
	 * group the loop condition fails at once.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void splashRegistersTheDeviceOnceThenOpensTheGuide() {
		assertEquals(OpenGuideActivity.class.getName(), nextScreenAfterSplash());
		// Registration stores its token asynchronously, so the test polls the stored value until
		// it is not null before comparing it with the static field.
		waitFor(() -> new DeviceDataService(app()).getDeviceToken() != null);
		String token = new DeviceDataService(app()).getDeviceToken();
		assertEquals(token, DeviceData.device_token);
		// next start: the application reads the saved token back, the splash does not register again
		DeviceData.device_token = "";
		GlobalFlag.global_token = "";
		app().onCreate();
		assertEquals(token, DeviceData.device_token);
		assertEquals(token, GlobalFlag.global_token);
		// A second splash run must leave the stored token as it was, which shows the splash did
		// not register again once a token was present.
		launch(SplashActivity.class, null);
		settle();
		assertEquals(token, new DeviceDataService(app()).getDeviceToken());
		assertEquals(token, DeviceData.device_token);
	}

	@Test
	public void guideLastPageWritesTheMarkerSoTheNextStartGoesHome() {
		OpenGuideActivity guide = launch(OpenGuideActivity.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The guide has four pages, and the start button is not shown until the last one, index 3,
		// is current and the looper has idled.
		assertEquals(4, pager.getAdapter().getCount());
		assertNull(withText(pager, "立即体验"));
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		withText(pager, "立即体验").performClick();
		// The button writes test111.txt into the app's files directory, starts home and finishes
		// the guide; the next splash run then goes to home instead of the guide.
		assertTrue(new File(guide.getFilesDir(), "test111.txt").exists());
		assertEquals(MainHomeActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertEquals(MainHomeActivity.class.getName(), nextScreenAfterSplash());
	}

	@Test
	public void uncaughtExceptionIsLoggedUnderStorageAndPassedOn() throws Exception {
		// The application has already installed CrashHandler as the default handler before the
		// test runs.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// chain to a harmless handler instead of the one the JVM had (or killProcess)
		List<Throwable> passedOn = new ArrayList<>();
		// The harmless handler must be set before init, so that init takes it as the handler that
		// exceptions are passed on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		CrashHandler.getInstance().init(app());
		// External storage is reported as mounted, and .dgj must not exist yet, so the single log
		// file found later can only come from this crash.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dgj = new File(Environment.getExternalStorageDirectory(), ".dgj");
		assertFalse(dgj.exists());
		RuntimeException crash = new IllegalStateException("crash-for-log");
		// The handler is called directly rather than by throwing, so the test thread keeps
		// running.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(List.of(crash), passedOn);
		File[] logs = new File(dgj, "log").listFiles();
		assertEquals(1, logs.length);
		// The log file name is the date and time, with dashes, one space between them and a .txt
		// ending.
		assertTrue(logs[0].getName(), logs[0].getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.txt"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("IllegalStateException: crash-for-log"));
		// The exception was created in this test, so the logged stack trace has frames from this
		// class.
		assertTrue(log.contains("at com.sysarex.dgj_jiekuan.LaunchTest"));
	}
}
