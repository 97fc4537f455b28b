/*
 * Stand-in for the JPush SDK (not served by any registry here): remembers the alias and tags the
 * app registers; no push service is contacted.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static String alias;

    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }
}
