package daltedex.lifestyle.beautyfit.helper;

import android.graphics.drawable.Drawable;

import daltedex.lifestyle.beautyfit.engine.SMDataHelper;

/**
 * Badge targets, names and pictures (looked up by the badge id), and the unit conversions of
 * the BMI entries.
 */
public class AchievementHelper {

    public static float lbToKg(float lb) {
        return lb * 0.45359237F;
    }

    public static float inchesToCm(float inches) {
        return inches * 2.54F;
    }

    /** The count a badge asks for, written at the end of its id: COMBO3 → 3, DAYS1000 → 1000. */
    public static int getTargetCount(String achievementId, String type) {
        return Integer.parseInt(achievementId.replaceAll("\\D", ""));
    }

    /** The badge's own picture once complete, else the locked one; null when none is found. */
    public static Drawable getBadgeDrawable(boolean complete, String achievementId) {
        try {
            return SMDataHelper.getLocalizedDrawable(complete ? achievementId : "achievement_locked",
                    SMDataHelper.SM_NAME_TYPE.ACHIEVEMENTDRAWABLE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAchievementName(String achievementId) {
        try {
            return SMDataHelper.getLocalizedString(achievementId, SMDataHelper.SM_NAME_TYPE.ACHIEVEMENTNAME);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
