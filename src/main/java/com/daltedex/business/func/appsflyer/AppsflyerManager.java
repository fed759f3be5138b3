/*
 * The AppsFlyer operations, reached through bbase.appsflyer() once an implementation registers.
 */
package com.daltedex.business.func.appsflyer;

public interface AppsflyerManager {
    String getAttributionStatus();

    void setAttributionStatus(String status);

    void start();

    void onAppForeground();

    void countLoyalUserDay();

    void countLoyalUserRealDay();

    void countLoyalUserRealDay5To30();
}
