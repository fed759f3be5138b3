/*
 * Fetches the upgrade decision for the installed version and channel, and opens the upgrade guide
 * screen when the reply allows it. requestConfig sends the request with an UpgradeResponseCallback
 * that points back to this manager and passes the body to handleResponse. handleResponse parses it
 * into an UpgradeConfig and calls showGuide when shouldShow agrees. Frequence turns the config's
 * frequence string into a rule over the last-shown time and version that BaseUpgradeGuideActivity
 * stores.
 */
package com.daltedex.business.func.upgrade;

import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.OkHttpRequester;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.business.utils.HostConfig;
import com.daltedex.business.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeManagerImpl {
    private static final Object LOCK = new Object();
    /**
     * When false, replies are still parsed and logged, but no screen is started.
     */
    private boolean enabled;
    private Class guideClass;

    public UpgradeManagerImpl(boolean enabled) {
        this.enabled = enabled;
    }

    /** Asks the upgrade server (the host setting) for this install's UpgradeConfig. */
    public void requestConfig() {
        UpgradeResponseCallback callback = new UpgradeResponseCallback();
        callback.manager = this;
        Map<String, Object> params = new HashMap<>();
        params.put("version_code", DeviceIds.getVersionCode(bbase.getContext()));
        params.put("channel", bbase.getChannelCode());
        OkHttpRequester.getInstance().request(HostConfig.getServerUrl(bbase.getContext()) + "/integrated/upgrade",
                params, bbase.getGaid(), callback);
    }

    /**
     * status is the HTTP code, 200 for a fresh body or 304 for a cached one, and is recorded only
     * when the parsed status is 0. Parse failures, and any exception while starting the guide, are
     * printed and dropped.
     */
    final void handleResponse(String data, int status) {
        try {
            UpgradeConfig config = JsonUtils.fromJson(data, UpgradeConfig.class);
            if (config.getStatus() == 0) {
                bbase.usage().record("/B/upgrade_response", status);
            }
            if (shouldShow(config)) {
                showGuide(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All must hold: the version and status checks in UpgradeConfig, the bbase guard not blocking,
     * and the frequency rule.
     */
    private boolean shouldShow(UpgradeConfig config) {
        return config != null && config.shouldShowUpgrade() && !bbase.guard().isBlocked() && Frequence.check(config.getFrequence());
    }

    private void showGuide(UpgradeConfig upgradeConfig) {
        if (enabled) {
            // Falls back to UpgradeGuideActivity when no custom guide class is set.
            Class clazz = guideClass == null ? UpgradeGuideActivity.class : guideClass;
            BaseUpgradeGuideActivity.start(bbase.getContext(), upgradeConfig, clazz);
        }
    }

    enum Frequence {
        once_in_day {
            @Override
            String getFrequence() {
                return "1|day";
            }

            @Override
            boolean canShow() {
                // Allows a show unless the last show was today; the default 0 is not today, so a
                // first show passes.
                return !DateUtils.isToday(AppPrefs.getInstance().get("bbase_last_show_upgrade_time", 0L));
            }
        },
        once_in_version {
            @Override
            String getFrequence() {
                return "1|version";
            }

            @Override
            boolean canShow() {
                long lastShowTime = AppPrefs.getInstance().get("bbase_last_show_upgrade_time", 0L);
                int lastShowVersionCode = AppPrefs.getInstance().get("bbase_last_show_version_code", -1);
                int versionCode = DeviceIds.getVersionCode(bbase.getContext());
                // Both must hold: not shown today, and a version code different from the one last
                // shown (default -1, so a first show passes).
                return !DateUtils.isToday(lastShowTime) && versionCode != lastShowVersionCode;
            }
        },
        every_time {
            @Override
            String getFrequence() {
                return "1|0";
            }

            @Override
            boolean canShow() {
                return true;
            }
        };

        abstract String getFrequence();

        abstract boolean canShow();

        /**
         * Finds the rule whose string equals frequence. An unknown or null value matches none and
         * returns false, so the guide is not shown.
         */
        public static boolean check(String frequence) {
            boolean can = false;
            for (Frequence item : values()) {
                if (item.getFrequence().equals(frequence)) {
                    can = item.canShow();
                    break;
                }
            }
            return can;
        }
    }
}
