/*
 * Holds two key strings and two boolean flags as public statics; all but FALSE_FLAG can be
 * reassigned at runtime.
 */
package daltedex.lifestyle.beautyfit.helper;

public class AppConstants {

    public static String LOCKSCREEN_ON_KEY = "IS_LOCKSCREEN_ON";
    public static String MOST_POST_COUNT_KEY = "MOST_POST_COUNT";
    public static final Boolean FALSE_FLAG = false;
    public static boolean flag = false;
}
