/* Stand-in for JPush (cn.jpush.android.api), written from this app's calls: told the result of setAlias (0 is success). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
