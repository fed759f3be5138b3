/*
 * Holds the account settings that load() parses from a bundled JSON asset, with nested classes
 * shaped like the JSON's objects. No field has a setter, so after load() each holds whatever the
 * parse put in it, and bbase keeps the one parsed instance. isVip is the one value not taken from
 * the JSON: it asks the app's config that bbase holds.
 */
package com.daltedex.business.base;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.AppConfig;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.business.utils.JsonUtils;

import java.util.List;

/**
 * The app's account with the business services, read from the asset account_config.json: its
 * package, the ad placements (material), which services start (init) and the AppsFlyer key.
 */
public class AccountConfig {
    /**
     * The account's package, handed out by bbase.secondaryConfig().
     */
    private String pkg;
    private Material material;
    private Init init;
    private Appsflyer appsflyer;

    /**
     * Each call reads and parses the asset anew; bbase.init calls it once and keeps the result.
     */
    public static AccountConfig load() {
        return JsonUtils.fromJson(DeviceIds.loadJson("account_config.json"), AccountConfig.class);
    }

    /**
     * A placement is usable only when it names a type, so a null entry, or a null or empty type,
     * gives false whatever its id.
     */
    public static boolean isMaterialCanUse(MaterialBean material) {
        return material != null && !TextUtils.isEmpty(material.getType());
    }

    public String getPkg() {
        return pkg;
    }

    public Material getMaterial() {
        return material;
    }

    public Init getInit() {
        return init;
    }

    public Appsflyer getAppsflyer() {
        return appsflyer;
    }

    /** The app's premium state (AppConfig), false while the app has given none. */
    public boolean isVip() {
        // Read on every call, so a change in the app's config shows at once.
        AppConfig config = bbase.Ext.getConfig();
        return config != null && config.isVip();
    }

    /**
     * The enterskip, exit and luckwind placements plus the further ones in others; PopupCache
     * preloads others together with exit.
     */
    public static class Material {
        private MaterialBean enterskip;
        private MaterialBean exit;
        private MaterialBean luckwind;
        private List<MaterialBean> others;

        public MaterialBean getEnterskip() {
            return enterskip;
        }

        public MaterialBean getExit() {
            return exit;
        }

        public MaterialBean getLuckwind() {
            return luckwind;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    /**
     * One placement: davinciId is the id handed to the material controller, and type is matched
     * against MaterialType names; loadCount and bannerSize stay strings as parsed.
     */
    public static class MaterialBean {
        private int davinciId;
        private String type;
        private String loadCount;
        private String bannerSize;

        public int getDavinciId() {
            return davinciId;
        }

        public String getType() {
            return type;
        }

        public String getLoadCount() {
            return loadCount;
        }

        public String getBannerSize() {
            return bannerSize;
        }
    }

    public static class Init {
        private boolean goblin;
        private boolean abtest;

        public boolean isGoblin() {
            return goblin;
        }

        public boolean isAbtest() {
            return abtest;
        }
    }

    public static class Appsflyer {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }
}
