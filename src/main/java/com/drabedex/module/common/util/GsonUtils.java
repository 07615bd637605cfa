/*
 * Returns one default-configured Gson from both getters, created once when the class loads.
 */
package com.drabedex.module.common.util;

import com.google.gson.Gson;

/**
 * The one shared Gson instance (Gson is thread-safe).
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }
}
