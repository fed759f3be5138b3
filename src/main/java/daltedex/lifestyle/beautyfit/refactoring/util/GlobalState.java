package daltedex.lifestyle.beautyfit.refactoring.util;

/**
 * State of the home screen.
 */
public class GlobalState {

    /** The tab the home screen shows. */
    public static int mainTabIndex;
}
