package daltedex.lifestyle.beautyfit;

import android.app.Application;
import android.content.Context;

/**
 * The application named by the manifest: holds the app context and the start-up flags that the
 * splash reads, and runs the set-up that nothing else starts.
 */
public class CApplication extends Application {

    /** True from the second launch on (set by WelcomeActivity). */
    public static boolean firstUse;
    /** The lock-screen delay read at the splash. */
    public static long startTime;

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }
}
