package daltedex.lifestyle.beautyfit.refactoring.common.utils;

import android.content.Context;

/**
 * Looks resources up by name (0 when none has that name) and joins string resources.
 */
public class ResourceIdUtils {

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /** A view id, e.g. one given in a layout as @+id/name. */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    /** The strings joined in order, e.g. a share text followed by its referrer line. */
    public static String getString(Context context, int[] ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(context.getString(id));
        }
        return sb.toString();
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
