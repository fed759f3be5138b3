/*
 * Holds one shared Gson instance, which other classes use directly as JsonUtils.gson, with thin
 * parse and serialize wrappers.
 */
package com.daltedex.business.utils;

import com.google.gson.Gson;

import java.io.IOException;

public class JsonUtils {
    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) throws IOException {
        return gson.toJson(object);
    }
}
