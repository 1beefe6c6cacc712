/*
 * Drives the sign-in lifecycle against the fake server kept by Harness. It covers a key login that
 * writes a "user_info" session, a rejected key, reuse of a stored session, asking for a key by
 * name and phone, logout, a revoked key and transport failures. Each test reads the stored session
 * back through session(), so the checks see what the app actually persisted. Requests are checked
 * through server.last(op), which holds the parameters of the latest request for that op and is
 * null when none was sent.
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.zendenix.mobile.activity.GettingKeyActivity;
import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.activity.student.MeActivity;
import com.zendenix.mobile.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends Harness {
	/**
	 * Opens the same preferences file the app writes, with mode 0 (Context.MODE_PRIVATE); every
	 * read below uses "" as the default, so an absent entry and a cleared entry compare the same.
	 */
	private static SharedPreferences session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
	}

	@Test
	public void keyLogsInAndStoresTheSession() throws Exception {
		MainActivity main = login("stu-101-key");
		// The typed key travels as the "salt" parameter of validateUser and is stored under the
		// same name. The student id and the comma-joined course ids 11 and 12 are stored alongside
		// it.
		assertEquals("stu-101-key", server.last("validateUser").get("salt"));
		assertEquals("stu-101-key", session().getString("salt", ""));
		assertEquals("101", session().getString("student_id", ""));
		assertEquals("11,12", session().getString("courses", ""));
		assertFalse(main.isFinishing());
	}

	@Test
	public void wrongKeyShowsTheServersMessageAndKeepsTheForm() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.key_edit, "no-such-key");
		login.findViewById(R.id.submit).performClick();
		// The server's answer arrives after the click returns, so the test waits for the toast
		// before reading its text.
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密钥无效，请重新获取", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A rejected key must start nothing and persist nothing, which the empty salt confirms.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", session().getString("salt", ""));
	}

	@Test
	public void storedSessionOpensHomeWithoutTheForm() throws Exception {
		((AppGlobal) RuntimeEnvironment.getApplication()).saveData("101", "1", "stu-101-key", "student", new String[] { "11" });
		// The session is saved before setup, so LoginActivity already finishes during its first
		// lifecycle pass and forwards to MainActivity without ever calling validateUser.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.isFinishing());
		next(login, MainActivity.class);
		assertNull(server.last("validateUser"));
	}

	@Test
	public void keyIsRequestedByNameAndPhone() throws Exception {
		GettingKeyActivity form = Robolectric.buildActivity(GettingKeyActivity.class).setup().get();
		// The name is typed with surrounding spaces; the getToken request must carry it trimmed.
		type(form, R.id.getting_name, " 张小明 ");
		type(form, R.id.getting_phone, "13800000101");
		form.findViewById(R.id.submit).performClick();
		until(() -> form.isFinishing());
		assertEquals("张小明", server.last("getToken").get("name"));
	}

	@Test
	public void emptyNameOrPhoneShowsADialogAndSendsNothing() throws Exception {
		GettingKeyActivity form = Robolectric.buildActivity(GettingKeyActivity.class).setup().get();
		type(form, R.id.getting_phone, "13800000101");
		form.findViewById(R.id.submit).performClick();
		// The name is checked before the phone. A phone of only spaces is refused just like an
		// empty one, so input is trimmed before the emptiness check.
		assertEquals("用户名不能为空。", dialogMessage());
		type(form, R.id.getting_name, "张小明");
		type(form, R.id.getting_phone, "  ");
		form.findViewById(R.id.submit).performClick();
		assertEquals("电话不能为空。", dialogMessage());
		// Pending work is drained first, so a request sent late would already be recorded and
		// would fail the empty check.
		idle();
		assertTrue(server.requests.isEmpty());
		assertFalse(form.isFinishing());
	}

	@Test
	public void logoutFromTheProfileClearsTheSession() throws Exception {
		MainActivity main = login("stu-101-key");
		main.findViewById(R.id.navi_me).performClick();
		MeActivity me = next(main, MeActivity.class);
		me.findViewById(R.id.cancel).performClick();
		next(me, LoginActivity.class);
		// Logout closes both the profile and the home screen beneath it. loadData then reports
		// that no session is left.
		assertTrue(me.isFinishing() && main.isFinishing());
		assertEquals("", session().getString("salt", ""));
		assertFalse(((AppGlobal) RuntimeEnvironment.getApplication()).loadData());
	}

	@Test
	public void answer403LogsOut() throws Exception {
		MainActivity main = login("stu-101-key");
		// After revoke the server answers this key with 403, so the first request MeActivity makes
		// forces the logout, the toast and the return to LoginActivity.
		server.revoke("stu-101-key");
		main.findViewById(R.id.navi_me).performClick();
		MeActivity me = next(main, MeActivity.class);
		until(() -> me.isFinishing());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		next(me, LoginActivity.class);
		assertEquals("", session().getString("salt", ""));
	}

	@Test
	public void failedRequestsAnswerErrorAndKeepTheForm() throws Exception {
		// A non-API path on the same server and, after stop(), a dead connection both make getData
		// return the same "error" string.
		Tools.sServer = server.url().replace("/api", "/img/none.png");
		assertEquals("error", Tools.getData(RuntimeEnvironment.getApplication(), "op=getToken"));
		server.stop();
		Tools.sServer = server.url();
		assertEquals("error", Tools.getData(RuntimeEnvironment.getApplication(), "op=getToken"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.key_edit, "stu-101-key");
		login.findViewById(R.id.submit).performClick();
		// Even a valid key leaves the form open when the request fails.
		idle();
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
