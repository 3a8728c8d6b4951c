/*
 * Drives the home screen of a logged-out user under Robolectric. Each test clears the static login
 * and city fields, launches MainHomeActivity and waits for its body to turn visible before
 * touching it. The helpers click grid cells, banner pages or buttons, then take the activity start
 * that home recorded and check its target class and extras, so each test reads as a chain of
 * click-then-assert steps. UserData fields are static and shared by all tests, so the setup must
 * clear them; a test that sets userId changes where later clicks in that same test lead.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.model.CityModel;
import com.sysarex.dgj_jiekuan.ui.activity.ApplyLoanActivity;
import com.sysarex.dgj_jiekuan.ui.activity.BankCreditCardServiceActivity;
import com.sysarex.dgj_jiekuan.ui.activity.ChooseCityActivity;
import com.sysarex.dgj_jiekuan.ui.activity.DaikuanProductDetailActivity;
import com.sysarex.dgj_jiekuan.ui.activity.HotDaikuanCashInstallmentsActivity;
import com.sysarex.dgj_jiekuan.ui.activity.LoginActivity;
import com.sysarex.dgj_jiekuan.ui.activity.MainHomeActivity;
import com.sysarex.dgj_jiekuan.ui.activity.MyDaikuanActivity;
import com.sysarex.dgj_jiekuan.ui.activity.SettingActivity;
import com.sysarex.dgj_jiekuan.ui.activity.WebviewActivity;
import com.umeng.update.UmengUpdateAgent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	/**
	 * Prefix of every banner image URL; clickBanner finds a page's view by the tag IMG plus the
	 * file name, so each banner view must carry its full image URL as its tag.
	 */
	private static final String IMG = "http://www.lendapp.example/img/";

	/**
	 * Runs before every test so that no login or picked city from an earlier test leaks in; the
	 * update listener is also set back to null.
	 */
	@Before
	public void loggedOut() {
		UserData.userId = null;
		UserData.userPhone = null;
		UserData.local_city = null;
		UmengUpdateAgent.setUpdateListener(null);
	}

	/**
	 * Waiting for the body to become visible keeps the assertions that follow from reading the
	 * pager and lists before they are filled.
	 */
	private static MainHomeActivity home() {
		MainHomeActivity home = launch(MainHomeActivity.class, null);
		waitFor(() -> home.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return home;
	}

	/**
	 * Takes the next activity start recorded for from and fails unless its component class is cls;
	 * the intent is returned so callers can check its extras.
	 */
	private static Intent opened(Activity from, Class<?> cls) {
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The clicked child, its position and its id are all p; the started intent is looked up on the
	 * grid's context, which is the home activity.
	 */
	private static Intent clickGrid(GridView grid, int p, Class<?> opens) {
		grid.performItemClick(grid.getChildAt(p), p, p);
		return opened((Activity) grid.getContext(), opens);
	}

	/**
	 * Idling the main looper after changing the page lets the pager create and attach that page's
	 * view; otherwise the lookup by image tag could find nothing to click.
	 */
	private static Intent clickBanner(MainHomeActivity home, int page, String image, Class<?> opens) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		pager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewWithTag(IMG + image).performClick();
		return opened(home, opens);
	}

	/**
	 * Sends both halves of a back press, then idles the main looper so that any work the press
	 * posts runs before the caller checks the toast or the finishing state.
	 */
	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void indexListFillsBannersHotLoansAndBankServices() {
		MainHomeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.img_point_viewgroup)).getChildCount());
		assertEquals(0, pager.getCurrentItem());
		// Three seconds of looper time move the banner exactly one page, from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		ViewGroup hot = (ViewGroup) home.findViewById(R.id.hotdai_group);
		ViewGroup bank = (ViewGroup) home.findViewById(R.id.bank_group);
		assertEquals(3, hot.getChildCount());
		assertEquals(3, bank.getChildCount());
		// The expected strings join one row's texts with newlines, and startsWith checks only the
		// first row of each group.
		assertTrue(shownTexts(hot).startsWith("速信金融-闪电贷\n月利率 \n0.8%\n5万元\n最快10分钟放款"));
		assertTrue(shownTexts(bank).startsWith("招商银行信用卡\n招行信用卡中心 账单、额度、分期"));
	}

	@Test
	public void gridBannersMoreLinksSettingsAndDoubleBack() {
		MainHomeActivity home = home();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// While logged out, cells 0 and 1 both open login, with forward types 1 and 2; cells 2 and
		// 3 open their lists directly and pass type 2.
		assertEquals(1, clickGrid(grid, 0, LoginActivity.class).getIntExtra("login_forward_type", 0));
		assertEquals(2, clickGrid(grid, 1, LoginActivity.class).getIntExtra("login_forward_type", 0));
		assertEquals(2, clickGrid(grid, 2, HotDaikuanCashInstallmentsActivity.class).getIntExtra("companyType", 0));
		assertEquals(2, clickGrid(grid, 3, BankCreditCardServiceActivity.class).getIntExtra("bankType", 0));
		// With a user id and phone set, the same two cells skip login and open the application
		// form and the user's loan list.
		UserData.userId = "1";
		UserData.userPhone = "13800000001";
		clickGrid(grid, 0, ApplyLoanActivity.class);
		clickGrid(grid, 1, MyDaikuanActivity.class);

		// Page 1 opens product detail with id 4, and page 2 opens bank services with bankType 1;
		// page 0 is covered in the last test.
		assertEquals(4, clickBanner(home, 1, "banner2.png", DaikuanProductDetailActivity.class).getIntExtra("id", 0));
		assertEquals(1, clickBanner(home, 2, "banner3.png", BankCreditCardServiceActivity.class).getIntExtra("bankType", 0));

		// The "more" links pass type 1 to the same two list screens that grid cells 2 and 3 open
		// with type 2.
		home.findViewById(R.id.more_hot_ll).performClick();
		assertEquals(1, opened(home, HotDaikuanCashInstallmentsActivity.class).getIntExtra("companyType", 0));
		home.findViewById(R.id.more_bank_ll).performClick();
		assertEquals(1, opened(home, BankCreditCardServiceActivity.class).getIntExtra("bankType", 0));
		home.findViewById(R.id.leftImg).performClick();
		opened(home, SettingActivity.class);

		// The first back press only shows the press-again toast and leaves the activity running; a
		// second press finishes it.
		pressBack(home);
		assertEquals(home.getString(R.string.one_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void pickedCityIsReturnedAndShownOnHome() {
		MainHomeActivity home = home();
		home.findViewById(R.id.city_ll).performClick();
		// The picker is built from the exact intent home started, so it sees the same extras home
		// sent.
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class,
				opened(home, ChooseCityActivity.class)).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.list_view);
		// The city list loads asynchronously; it is ready once it holds ten entries, and the one
		// at index 4 is the city used below.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("杭州", ((CityModel) list.getAdapter().getItem(4)).city_name);
		list.performItemClick(list.getChildAt(4), 4, 4);
		// Picking a row finishes the picker with result code 2 and the city name under
		// cur_city_name.
		assertEquals(2, shadowOf(choose).getResultCode());
		assertEquals("杭州", shadowOf(choose).getResultIntent().getStringExtra("cur_city_name"));
		assertTrue(choose.isFinishing());
		// After the main looper idles, home has taken in the picker's result and shows the picked
		// city.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州", text(home, R.id.city_name_text));
	}

	@Test
	public void typeZeroBannerOpensItsLinkInTheWebPage() {
		// Banner page 0 opens WebviewActivity, and building that activity from the intent shows
		// its web view loading the banner's link.
		Intent web = clickBanner(home(), 0, "banner1.png", WebviewActivity.class);
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
		assertEquals("http://www.lendapp.example/web/about.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
