/*
 * Robolectric tests for the settings screen and the screens it leads to: my info, feedback and
 * about. Each test starts with no user or token, launches an activity, clicks views by id and
 * checks the next started activity, the latest toast, view state, or what the service layer stores
 * afterwards. Tests that need a signed-in user call login before clicking.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.constants.GlobalFlag;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.db.service.UserDataService;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.push.UmengPushAlias;
import com.sysarex.dgj_jiekuan.ui.activity.*;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private static final String ALIAS = "SXJS_DGJ_UMESSAGE_ALIAS";

	@Before
	public void reset() {
		// The user fields and token are static, so without this a login in one test would change
		// what the next test's my-info row opens.
		UserData.userId = UserData.userPhone = UserData.local_city = GlobalFlag.global_token = null;
		// Drops any update listener set during an earlier test's update check.
		UmengUpdateAgent.setUpdateListener(null);
	}

	/**
	 * Clicks the view, then returns the class name of the activity that the click started.
	 */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted(a).getComponent().getClassName();
	}

	/**
	 * Polls rather than asserting once, because the toast may appear only after a reply arrives.
	 */
	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowsOpenTheirScreensAndMyInfoAsksForLoginFirst() {
		SettingActivity s = launch(SettingActivity.class, null);
		assertEquals(View.GONE, s.findViewById(R.id.exit_login_text).getVisibility());
		assertEquals(LoginActivity.class.getName(), opens(s, R.id.my_info_text));
		assertEquals(FeedBackActivity.class.getName(), opens(s, R.id.feed_back_ll));
		assertEquals(AboutUsActivity.class.getName(), opens(s, R.id.about_us_ll));
		// The same activity instance is clicked again, so the row reads the login state at click
		// time.
		login("19577150001");
		assertEquals(MyInfoActivity.class.getName(), opens(s, R.id.my_info_text));
	}

	@Test
	public void logoutAfterConfirmClearsTheUserAndPushAliasThenGoesHome() {
		login("19577150002");
		UmengPushAlias.addAlias(app());
		// Waits until the alias is registered, so that its removal after logout can be observed.
		waitFor(() -> PushAgent.getInstance(app()).getAlias(ALIAS) != null);
		SettingActivity s = launch(SettingActivity.class, null);
		View exit = s.findViewById(R.id.exit_login_text);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.confirm).performClick();
		waitFor(() -> PushAgent.getInstance(app()).getAlias(ALIAS) == null);
		assertFalse(d.isShowing());
		assertNull(UserData.userId);
		// Checks both the in-memory user id and the stored one.
		assertNull(new UserDataService(app()).getUserId());
		assertEquals(MainHomeActivity.class.getName(), nextStarted(s).getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void updateCheckSaysTheAppIsLatest() {
		SettingActivity s = launch(SettingActivity.class, null);
		s.findViewById(R.id.update_ll).performClick();
		waitToast("当前已是最新版本");
	}

	@Test
	public void myInfoShowsTheSavedProfileReadOnlyAndSavesEdits() {
		login("19577150003");
		UserJsonService service = new UserJsonService(app());
		// Seeds the profile through the same service that the screen reads; company type 1 should
		// show as 上班族.
		service.applyLoan_updateUserLoanInfo(0, "北京", "甲公司", 1, 8000, 3, 4, 500, 1, 3, 1, "张三");
		MyInfoActivity a = launch(MyInfoActivity.class, null);
		// The 修改 label means the profile has loaded and the screen is read-only.
		waitFor(() -> "修改".equals(text(a, R.id.rightText)));
		TextView name = a.findViewById(R.id.name_edit);
		assertEquals("张三", name.getText().toString());
		assertEquals("上班族", text(a, R.id.company_type_text));
		assertFalse(name.isEnabled());
		assertFalse(a.findViewById(R.id.work_age_text).isClickable());
		a.findViewById(R.id.rightText).performClick();
		assertEquals("保存", text(a, R.id.rightText));
		assertTrue(name.isEnabled());
		name.setText("李四");
		a.findViewById(R.id.rightText).performClick();
		waitToast("提交成功");
		assertEquals("修改", text(a, R.id.rightText));
		assertFalse(name.isEnabled());
		// Reads the profile back through the service to confirm the edit was saved.
		assertEquals("李四", service.applyLoan_getUserLoanInfo().optString("userName"));
	}

	@Test
	public void myInfoRefusesAnIncompleteProfileFieldByField() {
		login("19577150004");
		MyInfoActivity a = launch(MyInfoActivity.class, null);
		// Waits for the loading dialog to close before clicking save.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// fields and values are parallel arrays; toasts has one more entry, for credit record, so
		// the last pass only checks its toast.
		int[] fields = { R.id.name_edit, R.id.work_city_text, R.id.company_name_edit, R.id.income_edit,
				R.id.work_age_text, R.id.society_security_text, R.id.gongji_jin_edit };
		String[] values = { "王五", "北京", "乙公司", "9000", "1-3年", null, "0" };
		String[] toasts = { "请输入您的姓名~", "请选择城市~", "请输入公司名~", "请输入您的收入~", "请选择您的工龄~",
				"请输入您的社保缴存额度~", "请输入您的公积金缴纳额度~", "请选择您的信用记录~" };
		for (int i = 0; i < toasts.length; i++) {
			a.findViewById(R.id.rightText).performClick();
			waitToast(toasts[i]);
			// A null value marks a picker field: for example, social security at index 5 gets its
			// first option.
			if (i < fields.length && values[i] != null) setText(a, fields[i], values[i]);
			else if (i < fields.length) pick(a, fields[i], 0);
		}
	}

	@Test
	public void feedbackRefusesEmptyTextThenSendsIt() {
		FeedBackActivity a = launch(FeedBackActivity.class, null);
		a.findViewById(R.id.commit_text).performClick();
		waitToast("请输入反馈内容");
		// An empty text keeps the screen open.
		assertFalse(a.isFinishing());
		setText(a, R.id.content_edit, "希望增加更多城市");
		a.findViewById(R.id.commit_text).performClick();
		waitToast("提交成功，感谢您的反馈");
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsTheAppVersion() {
		AboutUsActivity a = launch(AboutUsActivity.class, null);
		assertTrue(text(a, R.id.content_text).contains(AppConfig.APP_VERSION));
	}
}
