/*
 * Each test gets a media provider under the authority "media" and a new SchoolServer whose URL
 * goes into Tools.sServer, so every request the app makes reaches that server. Tests drive screens
 * with helpers that alternate idling the Robolectric main looper with real sleeps, since the app's
 * requests finish on other threads and post back. next records each screen's controller so back
 * can replay its lifecycle later. login chains these steps into a ready home screen.
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.stub.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts a fresh stand-in server for each test and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	protected SchoolServer server;

	/** The device's media scanner, asked by a camera intent with a file address; it hands the address back. */
	public static class MediaScanner extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Hands the path argument back as a file URI under Intent.EXTRA_STREAM and ignores the
		 * method name.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return out;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void startServer() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		server = new SchoolServer(0);
		// Setting the static address here means Tools never reads the manifest during tests.
		Tools.sServer = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		// Idling comes before each check so that work posted by the last request is applied first.
		// The sleep gives background threads time between rounds.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * A fixed wait of about 300 ms, used where a test must show that nothing further happens.
	 */
	protected static void idle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the activity the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so consecutive calls walk through the
		// started screens in order. The class name must match or the test fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Keyed by activity so that back can find the controller that built it.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** Brings a screen opened by next() back to the front, as when the one above it closes. */
	protected static void back(Activity a) {
		// Works only for screens opened by next; any other activity has no controller here, so the
		// lookup gives null.
		controllers.get(a).pause().stop().restart().start().resume();
	}

	/** Logs in through the login form and returns the home screen it opens. */
	protected MainActivity login(String key) throws Exception {
		((AppGlobal) RuntimeEnvironment.getApplication()).clearData();
		// The application's data has just been cleared, so this login starts without the previous
		// test's session.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.key_edit, key);
		login.findViewById(R.id.submit).performClick();
		until(() -> login.isFinishing());
		MainActivity main = next(login, MainActivity.class);
		// The home screen counts as ready once the server has seen getDashboard and the notice
		// list has at least one row; the tests that follow rely on both.
		until(() -> text(main, R.id.nolesson) != null && server.last("getDashboard") != null
				&& main.findViewById(R.id.main_list) != null && ((android.widget.ListView) main.findViewById(R.id.main_list)).getCount() > 0);
		return main;
	}

	/** A swipe (or, from and to the same place, a tap) across the view. */
	protected static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Every event is at y = 200. With equal from and to values the move stays in place and the
		// sequence reads as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** Answers the camera the screen started with a photo written where it asked; returns the file. */
	protected static File takePhoto(Activity a) throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is written to the exact path the screen put in EXTRA_OUTPUT, as a real camera
		// would.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The data intent is null, as when a camera writes to EXTRA_OUTPUT, so the screen has to
		// read the file it named.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return photo;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static CharSequence dialogMessage() {
		// Assumes the latest dialog is an AlertDialog; any other dialog type fails the cast.
		return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
	}
}
