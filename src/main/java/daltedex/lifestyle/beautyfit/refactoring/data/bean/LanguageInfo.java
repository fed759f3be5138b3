/*
 * Describes a language and country pair read from JSON, plus a display text. Two instances compare
 * as the same language by language and country alone.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageInfo {

    @Expose @SerializedName("language") private String language;

    @Expose @SerializedName("country") private String country;

    /**
     * Read from JSON but never written back, because serialize is false.
     */
    @Expose(serialize = false,deserialize = true) @SerializedName("languageText") private String languageText;

    /**
     * TextUtils.equals treats two nulls as equal, so "en"/null matches "en"/null. languageText is
     * ignored, and a null argument gives false.
     */
    public boolean isSameLanguage(LanguageInfo languageInfo) {
        return languageInfo != null && TextUtils.equals(getLanguage(), languageInfo.getLanguage())
                && TextUtils.equals(getCountry(), languageInfo.getCountry());
    }

    public boolean isLanguageEmpty() {
        return TextUtils.isEmpty(language);
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }
}
