/*
 * Runs as a plain program through JUnit, prints the traces of any failures, and exits with 0 on
 * success or 1 otherwise. The single test follows the chain of started activities. Each screen is
 * built from the intent its predecessor started and given time for posted work before its contents
 * are printed. A screen with a guide ViewPager is moved to its last page, and any view reading
 * "立即体验" is clicked, so the next screen gets requested.
 */
package com.sysarex.dgj_jiekuan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import backend.BackendServer;

import com.sysarex.dgj_jiekuan.R;

import com.sysarex.dgj_jiekuan.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the host. It starts the stub backend, launches the manifest's launcher
 * (SplashActivity, with MyApplication), lets the splash time pass, starts each screen the app asks
 * for and prints the visible texts of the screen that opens. On the first-run guide it taps through
 * as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		// Advances the paused main looper's clock three seconds so delayed posts, such as a splash
		// timer, run now instead of after a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		// The loop ends when a screen starts nothing further. Only the next started intent of the
		// current screen is followed, because the loop then switches to the new activity.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			settle();
			System.out.println("== " + activity.getClass().getSimpleName());
			View root = activity.getWindow().getDecorView();
			print(root);
			View pager = activity.findViewById(R.id.viewpager);
			if (pager instanceof ViewPager) {
				ViewPager guide = (ViewPager) pager;
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				settle();
			}
			View go = findText(root, "立即体验");
			if (go != null) go.performClick();
		}
	}

	private static void settle() throws InterruptedException {
		// Forty rounds of idling with 50 ms sleeps, about two seconds, give request threads time
		// to post their results back to the main looper.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void print(View v) {
		// isShown also checks ancestors, so a hidden view is skipped along with all its children.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ImageView && v.getTag() instanceof String) {
			System.out.println("[img] " + v.getTag());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
		}
	}

	private static View findText(View v, String text) {
		// The whole text must match, so a label that only contains the search text is not found.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
