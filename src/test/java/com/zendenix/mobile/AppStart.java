/*
 * One method drives the whole walk-through. It builds the login screen, captures it with show,
 * types a key and clicks submit. It then waits for the screen to finish before building whatever
 * activity that screen started. show idles the main looper, prints the visible texts through
 * print's recursive walk, and renders the window into a PNG. The server is stopped in finally, so
 * a failure midway still frees its port.
 */
package com.zendenix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.stub.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start (not part of the test suite): runs the stand-in school server on its default
 * port, opens the launcher activity under Robolectric, prints the texts it shows and writes
 * target/start-login.png, then logs in with -Dkey (a seed key) and does the same for the screen
 * that opens (target/start-home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		SchoolServer server = new SchoolServer(SchoolServer.DEFAULT_PORT);
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			show(login, "target/start-login.png");
			((EditText) login.findViewById(R.id.key_edit)).setText(System.getProperty("key", "stu-101-key"));
			login.findViewById(R.id.submit).performClick();
			// Allows at most 250 rounds of 20 ms, about five seconds, for the login request to
			// finish the screen.
			for (int i = 0; i < 250 && !login.isFinishing(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Intent next = shadowOf(login).getNextStartedActivity();
			// If nothing was started, the login did not go through. The login screen, in its state
			// after the attempt, overwrites the same picture and the run ends without failing.
			if (next == null) {
				show(login, "target/start-login.png");
				return;
			}
			// The target class is taken from the started intent, so whichever screen login opens
			// is built with that intent.
			Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// About one second of idling lets the new screen's own requests settle before the
			// capture.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			show(home, "target/start-home.png");
		} finally {
			server.stop();
		}
	}

	private static void show(Activity activity, String png) throws Exception {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		// The decor view must already be laid out, because its width and height size the picture.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(picture: " + png + ")");
	}

	private static void print(View v) {
		// An invisible or gone view hides its whole subtree from the listing.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text takes precedence over a hint, and a hint prints in brackets; a view with
			// neither prints nothing. Edit fields and buttons count as TextViews here.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (s.length() > 0)
				System.out.println("  " + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
