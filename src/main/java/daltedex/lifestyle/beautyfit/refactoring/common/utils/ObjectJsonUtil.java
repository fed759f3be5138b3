package daltedex.lifestyle.beautyfit.refactoring.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

/**
 * JSON through Gson. Mode 1 reads and writes only the fields marked @Expose (as their
 * serialize/deserialize flags allow); any other mode takes every field.
 */
public class ObjectJsonUtil {

    private static final Gson EXPOSED = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static final Gson ALL = new Gson();

    public static String toJson(Object object, int mode) throws IOException {
        try {
            return gson(mode).toJson(object);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    /** Null when json cannot be read as type. */
    public static <T> T fromJson(String json, Class<T> type, int mode) {
        try {
            return gson(mode).fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Gson gson(int mode) {
        return mode == 1 ? EXPOSED : ALL;
    }
}
