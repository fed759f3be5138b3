/*
 * Answers whether an activity id can be shown; only the fat-burning id passes, and a null id
 * fails.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.logic;

import android.text.TextUtils;

/**
 * The operation activities this version can show.
 */
public class OperationActivityLogic {

    public static final String ACTIVITY_FAT_BURNING = "fat_burning";

    public static boolean isSupportedActivity(String activityId) {
        return TextUtils.equals(activityId, ACTIVITY_FAT_BURNING);
    }
}
