// Stand-in for the push SDK's callback (the SDK is served by no registry here): only what the app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
