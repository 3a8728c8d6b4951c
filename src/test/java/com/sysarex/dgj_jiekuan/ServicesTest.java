/*
 * Calls the network service classes directly instead of through screens: the tools, uploads, the
 * update check, the WebSocket URL, the response cache and failure handling. A reply is a
 * JSONObject with its payload under data, and a call that cannot complete returns null and posts
 * the poor-network toast. Setup clears the static user fields and the global token.
 */
package com.sysarex.dgj_jiekuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sysarex.dgj_jiekuan.constants.GlobalFlag;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.net.NetUrl;
import com.sysarex.dgj_jiekuan.net.service.*;
import com.sysarex.dgj_jiekuan.utils.CheckUpdate;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends AppTestBase {

	@Before
	public void reset() {
		// The chained assignment sets all three static fields to null.
		UserData.userId = UserData.userPhone = GlobalFlag.global_token = null;
	}

	private static void offline() {
		// With no active network reported, the services see the device as offline.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void toolsAnswerHousePriceAndDishonestRecords() {
		ToolsJsonService tools = new ToolsJsonService(app());
		JSONObject price = tools.fang_sofang("北京", "望京小区", "南", "100", "5").optJSONObject("data");
		assertEquals(6200000, price.optLong("totalPrice"));
		JSONObject found = tools.shixin_search("张三", "4401").optJSONObject("data");
		assertEquals(1, found.optJSONArray("list").length());
		assertEquals("广州市天河区人民法院", found.optJSONArray("list").optJSONObject(0).optString("court"));
	}

	@Test
	public void uploadsPostTheFileAsMultipart() throws Exception {
		File f = new File(app().getFilesDir(), "head.png");
		Files.write(f.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		UploadFileService up = new UploadFileService(app());
		JSONObject head = up.uploadHeadPic(f.getPath()).optJSONObject("data");
		assertEquals("head.png", head.optString("name"));
		assertEquals(5, head.optInt("size"));
		assertEquals("head.png", up.settings_user_demand_pic_upload1(f.getPath()).optJSONObject("data").optString("name"));
		// An http URL is not uploaded; this call returns null for it.
		assertNull(up.settings_user_demand_pic_upload1("http://www.lendapp.example/img/a.png"));
		// batchUpload sends the id under the given field name only when it is not zero: 7 arrives
		// as the string "7", and 0 leaves the field out.
		JSONObject fields = up.batchUpload(f.getPath(), "upload/batch", 7, "loanId").optJSONObject("data").optJSONObject("fields");
		assertEquals("7", fields.optString("loanId"));
		fields = up.batchUpload(f.getPath(), "upload/batch", 0, "loanId").optJSONObject("data").optJSONObject("fields");
		assertFalse(fields.has("loanId"));
	}

	@Test
	public void checkUpdateOffersTheNewerVersionAndOpensItsLink() {
		// Version 1.2.0 is older than the one the server offers, so update is true.
		JSONObject data = new UserJsonService(app()).check_global_android("1.2.0").optJSONObject("data");
		assertTrue(data.optBoolean("update"));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CheckUpdate check = new CheckUpdate(a);
		check.setIsShowLatest(true);
		check.checkUpdate();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// Confirming the dialog opens the update URL from that same response with ACTION_VIEW.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent view = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(data.optString("url"), view.getDataString());
	}

	@Test
	public void webSocketUrlIsEncryptedAndCarriesTheTicketEncoded() {
		// The ticket is URL-encoded: + becomes %2B and & becomes %26.
		assertEquals("wss://www.lendapp.example/api/adr/?ticket=a%2Bb%26c", NetUrl.getWebSocketUrl("a+b&c"));
	}

	@Test
	public void cachedServiceAnswersFromTheEarlierResponseOrNull() {
		// This first call goes online so that a response exists to be answered from later.
		JSONObject live = new BusinessJsonService(app()).index_list();
		offline();
		BusinessJsonService cached = new BusinessJsonService(app());
		// Offline with setNeedCach(true), index_list returns the earlier response unchanged, while
		// option_list was never fetched before and returns null.
		cached.setNeedCach(true);
		assertEquals(live.toString(), cached.index_list().toString());
		UserJsonService user = new UserJsonService(app());
		user.setNeedCach(true);
		assertNull(user.option_list());
	}

	@Test
	public void requestsFailWithAToastOfflineOrWhenTheServerIsUnreachable() {
		String port = System.getProperty("https.proxyPort");
		// Port 1 makes requests through the proxy fail; the old port is restored in finally so
		// that later tests reach the server again.
		System.setProperty("https.proxyPort", "1");
		try {
			assertNull(new BusinessJsonService(app()).index_list());
		} finally {
			System.setProperty("https.proxyPort", port);
		}
		String poor = app().getString(R.string.POOR_NETWORK_STATUS);
		waitFor(() -> poor.equals(ShadowToast.getTextOfLatestToast()));
		// The toast is cleared so that the offline check below can only pass on a new toast.
		ShadowToast.reset();
		offline();
		// Offline, the call returns null and posts the same poor-network toast.
		assertNull(new ToolsJsonService(app()).shixin_search("张三", ""));
		waitFor(() -> poor.equals(ShadowToast.getTextOfLatestToast()));
	}
}
