/*
 * Covers the two product lists (hot loans and bank services), the product detail with its apply
 * button, and the bank service detail. The list screens use a pull-to-refresh list filled page by
 * page. The tests drive paging by dispatching drag gestures, then look at the row count and
 * whether the first item is still the same object, to tell loading the next page apart from
 * reloading the list.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.ui.activity.ApplyLoanActivity;
import com.sysarex.dgj_jiekuan.ui.activity.BankCreditCardServiceActivity;
import com.sysarex.dgj_jiekuan.ui.activity.BankCreditCardServiceDetailActivity;
import com.sysarex.dgj_jiekuan.ui.activity.DaikuanProductDetailActivity;
import com.sysarex.dgj_jiekuan.ui.activity.HotDaikuanCashInstallmentsActivity;
import com.sysarex.dgj_jiekuan.ui.activity.LoginActivity;

import org.junit.Test;

public class ProductsTest extends AppTestBase {

	/**
	 * Each list screen is opened with its type key, weight 1 and a head_name title.
	 */
	private static Bundle extras(String key, int value, String headName) {
		Bundle b = new Bundle();
		b.putInt(key, value);
		b.putInt("weight", 1);
		b.putString("head_name", headName);
		return b;
	}

	/** The screen's list, once it holds the header row and the given number of rows. */
	private static ListView rows(Activity a, int count) {
		// The list counts one header row ahead of the data, so count data rows mean count + 1 in
		// all.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
		waitFor(() -> list.getCount() == count + 1);
		return list;
	}

	/**
	 * Drags the list by dy (down > 0) in small steps as a finger would; when the rows do not fit, the first drag
	 * only scrolls them to the edge and a second one pulls. Then waits for the refresh to end.
	 */
	private static void pull(Activity a, float dy) {
		PullToRefreshListView v = a.findViewById(R.id.pull_listview);
		// Stops as soon as a refresh starts, so there is a second drag only when the first one
		// merely scrolled the rows to the edge.
		for (int drag = 0; drag < 2 && !v.isRefreshing(); drag++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i <= 21; i++) {
				// Each drag sends 22 events 16 ms apart: DOWN at i = 0, MOVE for i = 1 to 20, UP
				// at i = 21. Y grows by dy / 20 per step, from 300 up to 300 + dy, and i / 21 *
				// 1000 adds 1000 ms only to the UP event.
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// the finger rests before it lifts, so the list does not fling
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16 + i / 21 * 1000, action, 50, 300 + dy * Math.min(i, 20) / 20, 0));
			}
		}
		// After the drags a refresh must be running; the test then waits until it ends.
		assertTrue(v.isRefreshing());
		waitFor(() -> !v.isRefreshing());
	}

	private static void startedWith(Activity a, Class<?> cls, String key, Object value) {
		Intent next = nextStarted(a);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The extra is compared with equals, so an int 2 put in the intent matches the boxed value
		// 2.
		assertEquals(value, next.getExtras().get(key));
	}

	@Test
	public void hotLoansPageOnPullUpReloadOnPullDownAndOpenAProduct() {
		HotDaikuanCashInstallmentsActivity a = launch(HotDaikuanCashInstallmentsActivity.class, extras("companyType", 1, "热门贷款"));
		ListView list = rows(a, 3);
		assertTrue(shownTexts(list).contains("速信金融-闪电贷"));
		Object first = list.getItemAtPosition(1);
		// A drag up loads the next page: one row more and the same first item. A drag down
		// reloads: the same count but a new first item object.
		pull(a, -600);
		assertEquals(4, list.getCount());
		assertSame(first, list.getItemAtPosition(1));
		pull(a, 600);
		assertEquals(4, list.getCount());
		assertNotSame(first, list.getItemAtPosition(1));
		// Position 2 is the second data row, the product with id 2.
		list.performItemClick(null, 2, 0);
		startedWith(a, DaikuanProductDetailActivity.class, "id", 2);
	}

	@Test
	public void productDetailShowsTheProductAndApplyLogsInFirstWhenNeeded() {
		UserData.userId = null;
		UserData.userPhone = null;
		Bundle b = new Bundle();
		b.putInt("id", 2);
		DaikuanProductDetailActivity a = launch(DaikuanProductDetailActivity.class, b);
		waitFor(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("安融信贷-工薪贷 月利率 0.6% 额度 5000-200000元", text(a, R.id.name_text) + " "
				+ text(a, R.id.rate_text) + " " + text(a, R.id.salary_text));
		// Logged out, the first click opens login with forward type 1; after logging in, the same
		// click opens the form with the same id, name and image extras.
		for (Class<?> next : new Class<?>[] { LoginActivity.class, ApplyLoanActivity.class }) {
			a.findViewById(R.id.apply_text).performClick();
			Intent i = nextStarted(a);
			assertEquals(next.getName(), i.getComponent().getClassName());
			assertEquals("2 工薪贷 http://www.lendapp.example/img/p2.png 1", i.getIntExtra("id", 0) + " "
					+ i.getStringExtra("name") + " " + i.getStringExtra("img_url") + " " + i.getIntExtra("login_forward_type", 0));
			if (next == LoginActivity.class) login("13800001101");
		}
	}

	@Test
	public void bankServicesPageAndOpenABank() {
		BankCreditCardServiceActivity a = launch(BankCreditCardServiceActivity.class, extras("bankType", 1, "银行服务"));
		ListView list = rows(a, 3);
		assertTrue(shownTexts(list).contains("工商银行"));
		Object first = list.getItemAtPosition(1);
		pull(a, -600);
		assertEquals(4, list.getCount());
		assertSame(first, list.getItemAtPosition(1));
		// Position 2, the second data row, opens the detail screen for the bank named in the
		// check.
		list.performItemClick(null, 2, 0);
		startedWith(a, BankCreditCardServiceDetailActivity.class, "bankName", "建设银行");
	}

	@Test
	public void bankServiceRowsCallOrText() {
		Bundle b = new Bundle();
		b.putString("bankName", "招商银行信用卡");
		BankCreditCardServiceDetailActivity a = launch(BankCreditCardServiceDetailActivity.class, b);
		ListView list = rows(a, 3);
		assertTrue(shownTexts(list).contains("提升额度"));
		// Child 0 is the header, so child 1 is the first data row; its icon opens an SMS with a
		// body, while the icon in the next row dials a number.
		list.getChildAt(1).findViewById(R.id.phone_call_img).performClick();
		Intent sms = nextStarted(a);
		assertEquals(Intent.ACTION_SENDTO + " smsto:1065795555 ZD", sms.getAction() + " " + sms.getDataString() + " "
				+ sms.getStringExtra("sms_body"));
		list.getChildAt(2).findViewById(R.id.phone_call_img).performClick();
		Intent dial = nextStarted(a);
		assertEquals(Intent.ACTION_DIAL + " tel:4008205555", dial.getAction() + " " + dial.getDataString());
	}
}
