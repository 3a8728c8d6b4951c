/*
 * Exercises the loan application flow for a logged-in user: filling and checking the form, the
 * success screen, the list of the user's own applications, and the detail screen with its
 * managers. Applications are made either through the form or directly with
 * UserJsonService.applyLoan_add, and results are checked against applyLoan_list, whose first entry
 * is the newest application. The city is never picked in a real picker; the helper hands a
 * ChooseCityActivity result straight back to the form. Each test logs in with its own phone
 * number, and a fresh number starts with no applications, as the my-loans test shows.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.ui.activity.ApplyLoanActivity;
import com.sysarex.dgj_jiekuan.ui.activity.ApplyLoanSuccessActivity;
import com.sysarex.dgj_jiekuan.ui.activity.ChooseCityActivity;
import com.sysarex.dgj_jiekuan.ui.activity.MyDaikuanActivity;
import com.sysarex.dgj_jiekuan.ui.activity.MyDaikuanDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoanTest extends AppTestBase {

	/**
	 * Only city, amount and type vary; every other field is fixed, including a 12-month term.
	 * Returns the new application's id from data.id, and optInt gives 0 if it is missing.
	 */
	private static int apply(String city, int amount, int type) {
		return new UserJsonService(app()).applyLoan_add(0, type, amount, 12, city, null, 9000, 1, 3, 4, 1, 3, 3, "星光科技", 0, 0,
				"王五").optJSONObject("data").optInt("id");
	}

	/**
	 * Waits until the form body is visible, so that any prefill has finished before the test reads
	 * or edits fields.
	 */
	private static ApplyLoanActivity form(Bundle extras) {
		ApplyLoanActivity a = launch(ApplyLoanActivity.class, extras);
		waitFor(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Checks that the city field asked for the picker, then delivers result code 2 with
	 * cur_city_name, the same result ChooseCityActivity returns in HomeTest; the form must then
	 * show the name.
	 */
	private static void city(Activity a, String name) {
		a.findViewById(R.id.city_text).performClick();
		Intent choose = nextStarted(a);
		assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(a).receiveResult(choose, 2, new Intent().putExtra("cur_city_name", name));
		assertEquals(name, text(a, R.id.city_text));
	}

	/**
	 * Each check in the form is told apart only by its toast, so commit waits until the latest
	 * toast is exactly the expected one.
	 */
	private static void commit(Activity a, String toast) {
		a.findViewById(R.id.commit_text).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theFormPrefillsTheSavedProfileAndSubmitsANewApplication() throws Exception {
		login("13700000601");
		// The profile is saved before the form opens so the form has something to prefill.
		new UserJsonService(app()).applyLoan_updateUserLoanInfo(0, "北京", "星光科技", 1, 8000, 3, 4, 500, 1, 3, 3, "张三");
		ApplyLoanActivity a = form(null);
		String shown = shownTexts(a.findViewById(R.id.body));
		// The saved numeric choices appear as their labels, so the loop looks for labels next to
		// the raw numbers 8000 and 500.
		for (String s : new String[] { "北京", "星光科技", "上班族", "1-3年", "1年以上", "信用良好", "无房", "无车", "张三", "8000", "500" }) {
			assertTrue(s, shown.contains(s));
		}
		// Picking index 1 shows the second label, and the saved application later has companyType
		// 2.
		pick(a, R.id.company_type_text, 1);
		assertEquals("个体户", text(a, R.id.company_type_text));
		city(a, "上海");
		setText(a, R.id.jiekuan_salary_edit, "20000");
		setText(a, R.id.jiekuan_term_edit, "12");
		commit(a, "您的贷款申请提交已成功");
		assertTrue(a.isFinishing());
		Intent next = nextStarted(a);
		assertEquals(ApplyLoanSuccessActivity.class.getName(), next.getComponent().getClassName());
		// The first entry of applyLoan_list is the application just submitted; the success screen
		// gets its id under both id and loanId.
		JSONObject loan = new UserJsonService(app()).applyLoan_list().get(0);
		assertEquals(loan.getInt("id"), next.getIntExtra("id", 0));
		assertEquals(loan.getInt("id"), next.getIntExtra("loanId", 0));
		assertEquals("上海 2 3 张三 20000", loan.getString("city") + " " + loan.getInt("companyType") + " "
				+ loan.getInt("workingAge") + " " + loan.getString("userName") + " " + loan.getInt("amount"));
	}

	@Test
	public void checksStopTheSubmitInOrderAndAProductApplicationOpensItsDetail() {
		login("13700000602");
		Bundle b = new Bundle();
		b.putInt("id", 2);
		b.putString("name", "工薪贷");
		ApplyLoanActivity a = form(b);
		assertEquals("工薪贷", text(a, R.id.name_text));
		commit(a, "请输入您的贷款金额");
		setText(a, R.id.jiekuan_salary_edit, "800");
		commit(a, "贷款金额不能少于1000元");
		setText(a, R.id.jiekuan_salary_edit, "30000");
		commit(a, "请输入您的贷款期限");
		// A term of 0 passes the empty check here but is refused last, with the at-least-one-month
		// toast, once every other field is filled.
		setText(a, R.id.jiekuan_term_edit, "0");
		commit(a, "请输入您的贷款城市");
		city(a, "北京");
		commit(a, "请输入您的公司名称");
		setText(a, R.id.company_edit, "星光科技");
		commit(a, "请输入您的单位工龄");
		pick(a, R.id.workage_text, 2);
		commit(a, "请输入您的社保缴纳时长");
		pick(a, R.id.society_security_text, 0);
		commit(a, "请输入您每月缴纳公积金额度");
		setText(a, R.id.gongjijin_edit, "0");
		commit(a, "请输入您的月收入");
		setText(a, R.id.income_edit, "9000");
		commit(a, "请输入您的姓名");
		setText(a, R.id.name_edit, "李四");
		commit(a, "借款期限至少为1个月");
		assertFalse(a.isFinishing());
		setText(a, R.id.jiekuan_term_edit, "12");
		commit(a, "您的贷款申请提交已成功");
		Intent next = nextStarted(a);
		// An application made for a product opens the loan detail screen instead of the success
		// screen.
		assertEquals(MyDaikuanDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new UserJsonService(app()).applyLoan_list().get(0).optInt("id"), next.getIntExtra("loanId", 0));
	}

	@Test
	public void theSuccessScreenPollsTheCountsAndFinishesToMyLoans() {
		login("13700000701");
		Intent intent = new Intent(app(), ApplyLoanSuccessActivity.class).putExtra("id", apply("北京", 30000, 1));
		ActivityController<ApplyLoanSuccessActivity> c = Robolectric.buildActivity(ApplyLoanSuccessActivity.class, intent).setup();
		ApplyLoanSuccessActivity a = c.get();
		// The counts arrive asynchronously: three managers notified and two taking the order.
		waitFor(() -> "已为您通知到3位信贷经理".equals(text(a, R.id.notice_num_text)));
		assertEquals("2位信贷经理正在抢单", text(a, R.id.num_mannager_text));
		// Clearing the text while paused and seeing it come back after resume shows that the
		// counts are fetched again on resume, not only on create.
		c.pause();
		setText(a, R.id.notice_num_text, "");
		c.resume();
		waitFor(() -> "已为您通知到3位信贷经理".equals(text(a, R.id.notice_num_text)));
		a.findViewById(R.id.finish_text).performClick();
		assertEquals(MyDaikuanActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		c.pause();
	}

	@Test
	public void myLoansListsTheApplicationsNewestFirstAndOpensOne() {
		login("13700000801");
		MyDaikuanActivity none = launch(MyDaikuanActivity.class, null);
		// With no applications the loading text turns into the empty message.
		waitFor(() -> "暂无贷款申请".equals(text(none, R.id.loading_txt)));
		apply("北京", 30000, 1);
		int newest = apply("上海", 5000, 2);
		MyDaikuanActivity a = launch(MyDaikuanActivity.class, null);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
		// Two applications give a count of 3, because the list has one row besides them.
		waitFor(() -> list.getCount() == 3);
		assertTrue(shownTexts(list).contains("5000元"));
		assertEquals(2, new UserJsonService(app()).applyLoan_list().get(0).optInt("type"));
		// Position 1 is the first application row, the newest one, so the detail opens for the id
		// of the second apply call.
		list.performItemClick(null, 1, 0);
		Intent next = nextStarted(a);
		assertEquals(MyDaikuanDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(newest, next.getIntExtra("loanId", 0));
	}

	@Test
	public void loanDetailShowsTheManagersWhoTookAndReadItAndDialsThem() {
		login("13700000901");
		Bundle b = new Bundle();
		b.putInt("loanId", apply("北京", 30000, 1));
		MyDaikuanDetailActivity a = launch(MyDaikuanDetailActivity.class, b);
		waitFor(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("30000元 12个月", text(a, R.id.daikuan_salary_text) + " " + text(a, R.id.daikuan_term_text));
		assertEquals("星光科技 上班族", text(a, R.id.text2));
		// The first group lists the managers who took the application (2 rows), and the second
		// those who read it (3 rows).
		ViewGroup took = a.findViewById(R.id.contact_loaner_group1), read = a.findViewById(R.id.contact_loaner_group2);
		assertEquals(2, took.getChildCount());
		assertEquals(3, read.getChildCount());
		assertTrue(shownTexts(took).contains("李经理"));
		// A click on a whole row in the first group dials that manager; in the second group only
		// the phone icon inside the row is clicked.
		took.getChildAt(1).performClick();
		Intent dial = nextStarted(a);
		assertEquals(Intent.ACTION_DIAL + " tel:13911110002", dial.getAction() + " " + dial.getDataString());
		read.getChildAt(2).findViewById(R.id.phone_call_img).performClick();
		assertEquals("tel:13911110003", nextStarted(a).getDataString());
	}
}
