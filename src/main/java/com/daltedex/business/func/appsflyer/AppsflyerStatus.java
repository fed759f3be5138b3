/*
 * Acts as the registered appsflyer manager: install creates and registers the single instance the
 * same way the A/B test manager does, and the other methods hand the work to AppsflyerDataCollect.
 * Its attribution status is a static field with a default of "none", replaced by the conversion
 * listener. start launches the SDK at most once while the class stays loaded.
 */
package com.daltedex.business.func.appsflyer;

import com.daltedex.business.bbase;

public final class AppsflyerStatus implements AppsflyerManager {

    private static volatile AppsflyerStatus INSTANCE;

    private final static Object LOCK = new Object();

    /**
     * Static flag that stops start from launching the SDK twice; install resets it only when it
     * creates the instance.
     */
    private static boolean hasStartAppsflyer = false;
    private static String attributionStatus = "none";

    private AppsflyerStatus() {
    }

    public static void install() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppsflyerStatus();
                    hasStartAppsflyer = false;
                }
            }
        }
        bbase.Registry.register(INSTANCE);
    }


    @Override
    public String getAttributionStatus() {
        return attributionStatus;
    }

    @Override
    public void setAttributionStatus(String status) {
        attributionStatus = status;
    }

    @Override
    public void start() {
        // The flag is set before the SDK starts, so calls made after this one skip the start.
        if (!hasStartAppsflyer) {
            hasStartAppsflyer = true;
            AppsflyerDataCollect.start(bbase.app());
        }
    }

    @Override
    public void onAppForeground() {
        AppsflyerDataCollect.onAppForeground();
    }

    @Override
    public void countLoyalUserDay() {
        AppsflyerDataCollect.countLoyalUserDay();
    }

    @Override
    public void countLoyalUserRealDay() {
        AppsflyerDataCollect.countLoyalUserRealDay();
    }

    @Override
    public void countLoyalUserRealDay5To30() {
        AppsflyerDataCollect.countLoyalUserRealDay5To30();
    }

}
