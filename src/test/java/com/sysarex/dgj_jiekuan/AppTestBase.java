package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.sysarex.dgj_jiekuan.net.service.UserJsonService;

import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the stub backend, waiting for request threads, screens and logins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (request threads post their results to it). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets background work that has no visible end finish. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T launch(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) intent.putExtras(extras);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void setText(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** All texts shown below the view, joined, for checks of what a screen shows. */
	protected static String shownTexts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shownTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Opens the field's wheel, taps the item (the current item 0 sits in the middle of 5 rows) and confirms. */
	protected static void pick(Activity a, int field, int item) {
		a.findViewById(field).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		WheelView wheel = popup.findViewById(R.id.wheelView1);
		float y = (2.5f + item) * wheel.getChildAt(0).getLayoutParams().height;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		popup.findViewById(R.id.confirm).performClick();
	}

	/** Logs in through the app's own services, with the code the SMS stand-in made. */
	protected static void login(String mobile) {
		UserJsonService service = new UserJsonService(app());
		service.userRegister_sendRegCode(mobile);
		JSONObject result = service.userRegister_register(mobile, BackendServer.lastCode(mobile));
		assertTrue(service.saveLoginInfo(result.optJSONObject("data")));
	}
}
