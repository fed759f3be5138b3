/*
 * Drives AppsFlyer attribution and retention tracking, keeping its progress in AppPrefs so that
 * events survive restarts and are not sent twice. start configures and starts the SDK with a
 * shared conversion listener, which stores the attribution status and records the conversion data
 * once per app version code. onAppForeground logs a session and checks the retention events at
 * most once every 24 hours. Each retention event is sent to AppsFlyer at most once, guarded by a
 * stored flag for its type. The loyal-user counters count calendar days on which they are called
 * and record an event when a target count is reached.
 */
package com.daltedex.business.func.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.business.utils.DeviceIds;

import java.util.Map;

public class AppsflyerDataCollect {

    /**
     * One listener instance is shared and handed to the SDK in initSdk.
     */
    private static AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> data) {
            if (data != null) {
                // A non-empty af_status value is passed to the registered appsflyer manager, where
                // getAttributionStatus can read it.
                String status = (String) data.get("af_status");
                if (!TextUtils.isEmpty(status)) {
                    bbase.appsflyer().setAttributionStatus(status);
                }

                // The -1 default differs from a normal version code, so the first callback after
                // install records the data; after that, the data is recorded again only after an
                // update, for example stored 12 and current 13.
                int lastVersionCode = AppPrefs.getInstance().getInt("af_record_last_version_code", -1);
                int currentVersionCode = DeviceIds.getVersionCode(bbase.app());
                if (lastVersionCode != currentVersionCode) {
                    AppPrefs.getInstance().putInt("af_record_last_version_code", currentVersionCode);
                    bbase.usage().record("af_onInstallConversionDataLoaded", data);
                }

            }
        }

        @Override
        public void onConversionDataFail(String error) {
            if (!TextUtils.isEmpty(error)) {
                bbase.usage().record("af_onInstallConversionFailure", error);
            } else {
                // "-1" is used when no error text is given, so an event is still recorded.
                bbase.usage().record("af_onInstallConversionFailure", "-1");
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            if (map != null) {
                bbase.usage().record("af_onAppOpenAttribution", map);
            } else {
                bbase.usage().record("af_onAppOpenAttribution", "-1");
            }
        }

        @Override
        public void onAttributionFailure(String s) {
            if (!TextUtils.isEmpty(s)) {
                bbase.usage().record("af_onAttributionFailure", s);
            } else {
                bbase.usage().record("af_onAttributionFailure", "-1");
            }
        }
    };

    public static void start(Context context) {
        initSdk(context);
    }

    private static void initSdk(Context context) {
        String appsflyerDevKey = bbase.config().getAppsflyer().getDevKey();
        AppsFlyerLib.getInstance().setDebugLog(false);
        String channelId = DeviceIds.getChannelId(context);
        // Without a channel id, IMEI collection is turned off; with one, the channel is set as the
        // out-of-store source instead.
        if (TextUtils.isEmpty(channelId)) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
        } else {
            AppsFlyerLib.getInstance().setOutOfStore(channelId);
        }

        // init must come before start, so the dev key and listener are set before the SDK starts.
        AppsFlyerLib.getInstance().init(appsflyerDevKey, listener, bbase.app());
        AppsFlyerLib.getInstance().start(bbase.app());
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
    }

    public static void onAppForeground() {
        Application application = bbase.app();
        prepareTracking(application);
        reportActive(application);
    }

    private static void reportActive(Context context) {
        if (shouldReportActive()) {
            // The session, the retention check and the new time stamp all happen together, so a
            // second call inside the window does nothing.
            AppsFlyerLib.getInstance().logSession(context);
            reportRetention(context);
            // The next allowed report is now plus 86,400,000 ms, which is one day.
            long nextActiveTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
            AppPrefs.getInstance().putLong("APPSFLYER_NEXT_ACTIVE_TIME", nextActiveTime);
        }
    }


    private static void prepareTracking(Context context) {

    }

    /**
     * Check whether to report "active".
     *
     * @return True if can report "active".
     */
    private static boolean shouldReportActive() {
        // With no stored time, the default 0 makes the first check return true.
        return System.currentTimeMillis() > AppPrefs.getInstance().getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
    }

    /**
     * Report all the applicable retention events.
     */
    private static void reportRetention(Context context) {
        long firstInstallTime = AppPrefs.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
        int targetDay;
        // With no stored install time, the current day counts as day 0, so DAY0 and SHOW_3_DAYS
        // match.
        if (firstInstallTime == 0) {
            targetDay = 0;
        } else {
            // Integer division drops partial days: an install 50 hours ago gives 50 / 24 = 2, so
            // no DAYn event matches and only SHOW_3_DAYS applies.
            targetDay = (int) ((System.currentTimeMillis() - firstInstallTime) / (24 * 60 * 60 * 1000L));
        }

        RetentionEvent[] events = RetentionEvent.values();
        // Each event is tested separately, so one call can record several events, for example DAY0
        // and SHOW_3_DAYS on day 0.
        for (RetentionEvent event : events) {
            if (event.passedDayMatch(targetDay)) {
                event.record(context);
            }
        }
    }

    /**
     * Counts calendar days with a call and records gbm_loyal_user once, on the third such day; a
     * later call on the same day as the stored time is ignored. Calls on Mon, Mon, Tue and Thu
     * give counts 1, 1, 2, 3, so the event is recorded on Thu. After 3 the counter stops changing.
     */
    public synchronized static void countLoyalUserDay() {
        int loyalUserFlag = AppPrefs.getInstance().getInt("gbm_loyal_user_flag", 0);
        if (loyalUserFlag < 3) {
            long time = AppPrefs.getInstance().getLong("gbm_loyal_user_time", 0L);
            if (time == 0 || !DateUtils.isToday(time)) {
                loyalUserFlag++;
                AppPrefs.getInstance().putInt("gbm_loyal_user_flag", loyalUserFlag);
                AppPrefs.getInstance().putLong("gbm_loyal_user_time", System.currentTimeMillis());
                if (loyalUserFlag == 3) {
                    bbase.usage().record("gbm_loyal_user");
                }

            }
        }
    }


    /**
     * Same logic as countLoyalUserDay but with its own pref keys, so the two counters advance
     * independently.
     */
    public synchronized static void countLoyalUserRealDay() {
        int loyalUserFlag = AppPrefs.getInstance().getInt("gbm_loyal_user_flag_real", 0);
        if (loyalUserFlag < 3) {
            long time = AppPrefs.getInstance().getLong("gbm_loyal_user_time_real", 0L);
            if (time == 0 || !DateUtils.isToday(time)) {
                loyalUserFlag++;
                AppPrefs.getInstance().putInt("gbm_loyal_user_flag_real", loyalUserFlag);
                AppPrefs.getInstance().putLong("gbm_loyal_user_time_real", System.currentTimeMillis());
                if (loyalUserFlag == 3) {
                    bbase.usage().record("gbm_loyal_user_real");
                }
            }

        }
    }

    /**
     * Counts up to five call days that fall within the first 30 days of the install and records
     * gbm_loyal_user_real_5_30 on the fifth.
     */
    public static void countLoyalUserRealDay5To30() {
        int loyalUserFlag = AppPrefs.getInstance().getInt("gbm_loyal_user_flag_real_5_30", 0);
        if (loyalUserFlag < 5) {
            // The + 1 makes the install day day 1, so a call 29 days after install gives 30 and
            // still counts, while 30 days after gives 31 and is skipped.
            int days = DeviceIds.daysBetween(AppPrefs.getInstance().getLong("FIRST_INSTALL_TIME", 0L), System.currentTimeMillis()) + 1;
            if (days <= 30) {
                long time = AppPrefs.getInstance().getLong("gbm_loyal_user_time_real_5_30", 0L);
                if (time == 0 || !DateUtils.isToday(time)) {
                    loyalUserFlag++;
                    AppPrefs.getInstance().putInt("gbm_loyal_user_flag_real_5_30", loyalUserFlag);
                    AppPrefs.getInstance().putLong("gbm_loyal_user_time_real_5_30", System.currentTimeMillis());
                    if (loyalUserFlag == 5) {
                        bbase.usage().record("gbm_loyal_user_real_5_30");
                    }
                }

            }
        }
    }

    /**
     * Supplies the AppsFlyer event name that each retention event sends and keys its reported flag
     * with.
     */
    private interface RetentionType {
        String getType();
    }

    /**
     * Each constant pairs a day count since install with an event name; by default an event
     * matches only on exactly its target day.
     */
    private enum RetentionEvent implements RetentionType {
        DAY0 {
            @Override
            public String getType() {
                return "af_retention_day_0";
            }
            @Override
            int getTargetDays() {
                return 0;
            }
        },
        DAY1 {
            @Override
            int getTargetDays() {
                return 1;
            }

            @Override
            public String getType() {
                return "af_retention_day_1";
            }
        }, DAY3 {
            @Override
            int getTargetDays() {
                return 3;
            }

            @Override
            public String getType() {
                return "af_retention_day_3";
            }
        }, DAY7 {
            @Override
            int getTargetDays() {
                return 7;
            }

            @Override
            public String getType() {
                return "af_retention_day_7";
            }
        }, DAY14 {
            @Override
            int getTargetDays() {
                return 14;
            }

            @Override
            public String getType() {
                return "af_retention_day_14";
            }
        }, DAY30 {
            @Override
            int getTargetDays() {
                return 30;
            }

            @Override
            public String getType() {
                return "af_retention_day_ge_30";
            }

            // Matches on any day from 30 on; the reported flag in record still limits it to one
            // send.
            @Override
            public boolean passedDayMatch(int passedDays) {
                return passedDays >= getTargetDays();
            }
        },
        /**
         * A target of 65535 with <= lets this match on every retention check up to that many days,
         * so it works as a counter of daily active reports.
         */
        SHOW_3_DAYS {
            private static final int EFFECTIVE_OPEN_DAYS = 3;

            @Override
            public String getType() {
                return "af_effective_open_3_days";
            }

            @Override
            int getTargetDays() {
                return 65535;
            }

            @Override
            public boolean passedDayMatch(int passedDays) {
                return passedDays <= getTargetDays();
            }

            @Override
            public void record(Context context) {
                // The count goes up on each match, and reportActive allows at most one match per
                // 24 hours; the event is sent once the third count is reached, and later counts
                // are stopped by the flag in super.record.
                int effectiveCount = AppPrefs.getInstance().getInt("EFFECTIVE_OPEN", 0) + 1;
                AppPrefs.getInstance().putInt("EFFECTIVE_OPEN", effectiveCount);
                if (effectiveCount >= EFFECTIVE_OPEN_DAYS) {
                    super.record(context);
                }
            }
        };

        /**
         * Return the target days after installation.
         */
        abstract int getTargetDays();

        /**
         * Whether the event match the passed days.
         *
         * @param passedDays The days passed from the first installation.
         */
        public boolean passedDayMatch(int passedDays) {
            return passedDays == getTargetDays();
        }

        /**
         * Perform record to Appsflyer, once per event type.
         */
        public void record(Context context) {
            // The flag is stored under the CATEGORY_RETENTION_REPORTED group, keyed by the event's
            // type string, so each type is logged at most once per install.
            boolean reported = AppPrefs.getInstance().getBoolean("CATEGORY_RETENTION_REPORTED", getType(), false);
            if (!reported) {
                AppsFlyerLib.getInstance().logEvent(context, getType(), null);
                AppPrefs.getInstance().putBoolean("CATEGORY_RETENTION_REPORTED", getType(), true);
                Log.d("RetentionDataCollect", "log event: " + getType());
            }
        }
    }
}
