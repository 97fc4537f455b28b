/*
 * Holds one Gson instance shared through getInstance.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/**
 * 共用的 Gson
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
