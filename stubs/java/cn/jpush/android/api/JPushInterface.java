// Stand-in for the push SDK (served by no registry here): only the members the app calls. It keeps
// the alias and tags it was given, where a test can read them, and answers each callback with success.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** The alias and tags last registered. */
	public static String alias;
	public static Set<String> tags = Collections.emptySet();
	public static boolean debug, started;

	public static void init(Context context) {
		started = true;
	}

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		// The callback runs at once on the calling thread with code 0, unlike the JPush SDK, which
		// answers later after contacting its service.
		callback.gotResult(0, alias, tags);
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = new HashSet<String>(newTags);
		callback.gotResult(0, alias, tags);
	}
}
