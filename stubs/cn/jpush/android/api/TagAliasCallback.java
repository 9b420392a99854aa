package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's TagAliasCallback (push service, not served by the registry):
 * answered by JPushInterface once an alias or tags are set.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
