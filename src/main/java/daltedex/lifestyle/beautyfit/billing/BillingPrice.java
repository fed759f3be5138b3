/*
 * Splits a store price string at its first digit into a currency prefix and a number. For example,
 * "US$4.99" gives the prefix "US$" and the price 4.99.
 */
package daltedex.lifestyle.beautyfit.billing;

import android.text.TextUtils;

import java.io.Serializable;

public class BillingPrice implements Serializable {
    public static final String PREFIX_US_DOLLAR = "US$";

    String mPriceStr;

    public BillingPrice(String price) {
        mPriceStr = price;
    }

    public float getPrice() {
        int beg = indexOfFirstDigit();
        if (beg >= 0 && !TextUtils.isEmpty(mPriceStr)) {
            try {
                // Parses everything from the first digit onward; a grouping comma or trailing text
                // makes parsing fail and the result falls back to 0, as do an empty string or one
                // with no digit.
                return Float.parseFloat(mPriceStr.substring(beg, mPriceStr.length()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getPrefix() {
        int beg = indexOfFirstDigit();
        // Empty when there is no digit, and also when the string starts with a digit.
        return beg >= 0 ? mPriceStr.substring(0, beg) : "";
    }

    private int indexOfFirstDigit() {
        if (!TextUtils.isEmpty(mPriceStr)) {
            for (int i = 0; i < mPriceStr.length(); i++) {
                if (Character.isDigit(mPriceStr.charAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

}
