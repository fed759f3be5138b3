package com.daltedex.business.utils;

/**
 * JsonUtils' Gson under the name the operation beans use.
 */
public class GsonUtils {
    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtils.gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return JsonUtils.gson.toJson(object);
    }
}
