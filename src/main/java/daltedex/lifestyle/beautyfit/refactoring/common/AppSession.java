package daltedex.lifestyle.beautyfit.refactoring.common;

/**
 * State of the running app.
 */
public class AppSession {

    /** True while the workout player is in the foreground; popup ads stay hidden then. */
    public static boolean workoutInForeground;
}
