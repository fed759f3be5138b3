/*
 * Returns the same default value, the string "1", on every call.
 */
package daltedex.lifestyle.beautyfit.business;

public class StringConstants {
    public static String defaultValue() {
            return "1";
    }
}
