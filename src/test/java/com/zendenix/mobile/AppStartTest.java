/*
 * Makes two checks on the installed app. First, the launcher intent resolves to the login screen,
 * that screen builds and wires its controls, and it leaves the application's activity list once
 * destroyed. Second, the generated R constants agree with the packaged resource table. The Harness
 * server runs around each test, but neither test sends it a request.
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.zendenix.mobile.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class AppStartTest extends Harness {
	@Test
	public void launcherIsTheLoginFormOfTheApplication() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.zendenix.mobile");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// The first launcher match must be LoginActivity.
		assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		assertTrue(login.getApplication() instanceof AppGlobal);
		assertNotNull(login.findViewById(R.id.key_edit));
		assertTrue(login.findViewById(R.id.submit).isClickable());
		assertTrue(login.findViewById(R.id.getting_key).isClickable());
		controller.pause().stop().destroy();
		// After destroy, the application's mALLActivitys no longer holds this screen.
		assertFalse(((AppGlobal) login.getApplication()).mALLActivitys.contains(login));
	}

	/** Every resource the compiled table holds answers to the id R.java gives its name. */
	@Test
	public void eachRFieldNamesItsOwnResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// getIdentifier returns 0 for a name with no resource of that type in the package,
				// and such fields are skipped rather than failed.
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.zendenix.mobile");
				if (id == 0)
					continue;
				assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
				// The reverse lookup catches two constants that share one id.
				assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
				checked++;
			}
		}
		// The count guards against a pass in which nearly every lookup returned 0.
		assertTrue(checked > 300);
	}
}
