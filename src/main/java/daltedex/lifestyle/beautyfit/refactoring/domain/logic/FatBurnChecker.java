package daltedex.lifestyle.beautyfit.refactoring.domain.logic;

import android.text.TextUtils;

public class FatBurnChecker {

    /**
     * Slogan: Keep moving, fat burning
     *
     * @param text text
     *
     * @return true if text equals with slogan, otherwise false
     */
    public static boolean isSlogan(String text) {
        // TextUtils.equals is null-safe: null yields false; case and punctuation must match
        // exactly.
        return TextUtils.equals(text, "Keep moving, fat burning");
    }
}
