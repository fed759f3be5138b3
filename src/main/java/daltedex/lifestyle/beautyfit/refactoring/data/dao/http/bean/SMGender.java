/*
 * Maps gender strings to two constants; isMale and isFeMale compare case-sensitively, so "Male"
 * and null match neither.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import android.text.TextUtils;

public enum SMGender {
    Male("male"),
    FeMale("female");
    private String name;

    private SMGender(String name) {
        this.name = name;
    }

    public static boolean isMale(String gender) {
        return TextUtils.equals(Male.name, gender);
    }

    public static boolean isFeMale(String gender) {
        return TextUtils.equals(FeMale.name, gender);
    }
}
