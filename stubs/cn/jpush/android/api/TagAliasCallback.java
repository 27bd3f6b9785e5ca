// Stand-in for the JPush Android client's TagAliasCallback, for builds and tests without it.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the result of setting an alias or tags: a code (0 is success), the alias and the tags.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
