/*
 * Drives LoginActivity's SMS code login: phone number checks, asking for a code, entering it, and
 * where the screen goes after success depending on login_forward_type. The code to enter is read
 * back with BackendServer.lastCode for the same number. Setup clears the static login fields, and
 * a login's success is seen in UserData, in the push alias and in the activity that starts next.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import backend.BackendServer;

import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.ui.activity.ApplyLoanActivity;
import com.sysarex.dgj_jiekuan.ui.activity.LoginActivity;
import com.sysarex.dgj_jiekuan.ui.activity.MyDaikuanActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Before
	public void loggedOut() {
		UserData.userId = null;
		UserData.userPhone = null;
	}

	/**
	 * Each screen is opened with product id 2, so the test can check that forward type 1 passes it
	 * on to the form.
	 */
	private static LoginActivity open(int forwardType) {
		Bundle b = new Bundle();
		b.putInt("login_forward_type", forwardType);
		b.putInt("id", 2);
		return launch(LoginActivity.class, b);
	}

	private static void click(LoginActivity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Polls until the latest toast is exactly text, since sending and checking codes answer
	 * asynchronously.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a code, then logs in with the one the SMS stand-in sent. */
	private static void login(LoginActivity a, String mobile) {
		setText(a, R.id.phone_edit, mobile);
		click(a, R.id.verify_text);
		toast("验证码已发送");
		setText(a, R.id.verify_code_edit, BackendServer.lastCode(mobile));
		click(a, R.id.confirm_text);
	}

	@Test
	public void loginStoresTheUserAddsThePushAliasAndGoesOnToTheApplication() {
		LoginActivity a = open(1);
		login(a, "13600000501");
		// Login completes asynchronously, and the activity finishes only after it succeeds.
		waitFor(a::isFinishing);
		assertEquals("13600000501", UserData.userPhone);
		// The alias is set after login and may arrive later, so it is polled until it equals the
		// new user id.
		waitFor(() -> UserData.userId.equals(PushAgent.getInstance(app()).getAlias("SXJS_DGJ_UMESSAGE_ALIAS")));
		Intent next = nextStarted(a);
		assertEquals(ApplyLoanActivity.class.getName(), next.getComponent().getClassName());
		// Forward type 1 opens the application form and passes on the id that login was given.
		assertEquals(2, next.getIntExtra("id", 0));
	}

	@Test
	public void otherForwardTypesOpenMyLoansOrJustClose() {
		LoginActivity a = open(2);
		login(a, "13600000502");
		waitFor(a::isFinishing);
		// Type 2 opens the user's loan list; type 0 only closes login and starts nothing.
		assertEquals(MyDaikuanActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a = open(0);
		login(a, "13600000503");
		waitFor(a::isFinishing);
		assertNull(nextStarted(a));
	}

	@Test
	public void badNumbersAndWrongCodesAreRefused() {
		LoginActivity a = open(1);
		// A ten-digit number is refused before any dialog opens, while an eleven-digit number
		// starting with 12 gets a different format toast.
		setText(a, R.id.phone_edit, "1360000050");
		click(a, R.id.verify_text);
		toast("请输入正确的手机号码");
		assertNull(ShadowDialog.getLatestDialog());
		setText(a, R.id.phone_edit, "12000000504");
		click(a, R.id.verify_text);
		toast("手机号码格式不正确");
		setText(a, R.id.phone_edit, "13600000504");
		click(a, R.id.verify_text);
		toast("验证码已发送");
		// Picks a code that surely differs from the one sent: 000000, or 1 if 000000 happens to be
		// the sent code.
		setText(a, R.id.verify_code_edit, "000000".equals(BackendServer.lastCode("13600000504")) ? "1" : "000000");
		click(a, R.id.confirm_text);
		toast("验证码错误");
		assertFalse(a.isFinishing());
		assertNull(UserData.userId);
		// An empty code gets its own toast, separate from the wrong-code one.
		setText(a, R.id.verify_code_edit, "");
		click(a, R.id.confirm_text);
		toast("请输入验证码");
	}
}
