// Interim minimal version (only what the local data layer calls); the business-layer work replaces this file.
package com.daltedex.business.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static final Gson gson = new Gson();
}
