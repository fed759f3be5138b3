/*
 * Holds a process-wide table of named on/off feature switches and fills it from three sources: a
 * server reply, the switches saved in AppPrefs from the last good reply, and a bundled asset.
 * requestConfig posts device parameters to the server only when fetching has started, a GAID
 * exists, no request is in flight and the last request time is older than requestInterval. A good
 * reply is parsed, saved and applied, and a failed one goes through scheduleRetry to the saved or
 * bundled config. Each successful parse ends in applyConfig, which rebuilds switchStates, records
 * the source and calls every registered listener. getSwitch and getSwitchState read switchStates
 * and load a fallback while it is still empty.
 */
package com.daltedex.business.func.switchconfig;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpCallback;
import com.daltedex.business.net.okhttp.OkHttpRequester;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.business.utils.ChannelHelper;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.tark.core.CoreHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfigManagerImpl implements SwitchConfigManager {
    /**
     * Single instance created by init; the constructor is private, so init is the only way to
     * obtain one.
     */
    private static SwitchConfigManagerImpl instance;
    /**
     * Guards creation of the instance in init.
     */
    public static final Object lock = new Object();
    /**
     * Maps each switch type to its on_sale flag and is rebuilt by applyConfig. It stays empty
     * until the first config is parsed, and getSwitchState treats that as not initialised.
     */
    private ArrayMap<String, Boolean> switchStates = new ArrayMap<>();
    /**
     * Callbacks run after each applyConfig; both addListener and notifyListeners lock on this
     * list.
     */
    private final ArrayList<SwitchListener> listeners = new ArrayList<>();
    /**
     * Set by startFetching. shouldRequest returns false until it is true, so requestConfig does
     * nothing before startFetching.
     */
    private boolean started;
    /**
     * Main-looper handler created in startFetching to post the delayed forced refreshes.
     */
    private Handler handler;
    /**
     * Last parsed model; printSwitchList reads it.
     */
    private SwitchConfigModel config;
    // 配置加载路径
    private UpdateSource updateSource;
    // 配置请求中
    private volatile boolean requesting = false;

    /**
     * 请求失败重试次数
     */
    private int retryCount = 0;

    /**
     * 限制刷新次数
     */
    private long retryLimit = 0;
    /**
     * 设置刷新间隔
     */
    private long requestInterval = 3 * 60 * 60 * 1000;

    /**
     * Delays before each forced refresh on the first run: 1, 2, 2 and 5 minutes, so the refreshes
     * fire about 1, 3, 5 and 10 minutes after startFetching.
     */
    private final long[] frequencyDelays = {60 * 1000, 2 * 60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000};
    /**
     * Index into frequencyDelays and frequencyCounts for the refresh about to run.
     */
    private int frequencyIndex;
    /**
     * Sent as frequently_fetch_count with each forced refresh; the values equal the cumulative
     * minutes from frequencyDelays (1, 1+2, 1+2+2, 1+2+2+5).
     */
    private final int[] frequencyCounts = {1, 3, 5, 10};

    private SwitchConfigManagerImpl() {
    }

    /**
     * Creates the singleton once with double-checked locking, then registers it with
     * bbase.registry on every call, so a second init re-registers the same instance.
     */
    public static void init() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SwitchConfigManagerImpl();
                }
            }
        }
        bbase.registry.setSwitchConfigManager(instance);
    }

    /**
     * Reads the bundled default_switch_config.json whole, joining lines without separators, and
     * parses it as UpdateSource.Default without saving it. A missing asset throws a
     * RuntimeException to the caller; read or parse errors are only printed and leave switchStates
     * as it was.
     */
    private void loadDefaultConfig() {
        if (!DeviceIds.assetExists("default_switch_config.json")) {
            throw new RuntimeException("please check <" + "default_switch_config.json" + "> in assets");
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(bbase.getContext().getAssets().open("default_switch_config.json")));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            parseConfig(builder.toString(), false, UpdateSource.Default);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the switches saved by the last good server reply; if that string fails to parse, the
     * bundled default is loaded instead. With nothing saved it does nothing, which is why
     * loadFallbackConfig checks readLocalConfigString first.
     */
    private void loadLocalConfig() {
        String string = readLocalConfigString();
        if (string != null) {
            try {
                parseConfig(string, false, UpdateSource.Local);
            } catch (Exception e) {
                e.printStackTrace();
                loadDefaultConfig();
            }
        }
    }

    /**
     * Returns the root JSON that parseConfig saves when sync is true, or null if none has been
     * saved.
     */
    private String readLocalConfigString() {
        return AppPrefs.getInstance().get("bbase_switches_config", null);
    }

    /**
     * Forces the next requestConfig past the expiry check: a stored time of 1 makes now minus 1
     * exceed requestInterval. The time stamp of 0 is what buildRequestParams then sends as
     * time_stamp. The other conditions in shouldRequest still apply.
     */
    @Override
    public void refreshConfig() {
        // 重置过期时间
        AppPrefs.getInstance().put("switch_last_request_config_time", 1L);
         // 重置时间戳
        AppPrefs.getInstance().put("switch_last_request_time_stamp", 0L);
        requestConfig();
    }

    /**
     * Sets requesting before the call, so a second call returns early until a callback clears it.
     * Both callbacks clear it first, so a failure later in onResponse still lets later requests
     * through.
     */
    @Override
    public void requestConfig() {
        if (!shouldRequest()) {
            return;
        }
        requesting = true;
        final String url = com.daltedex.business.utils.HostConfig.getServerUrl(bbase.getContext()) +
                "/integrated/interface/v2";
        Map<String, Object> params = buildRequestParams();
        String gaid = bbase.getGaid();

        OkHttpRequester.getInstance().request(url, params, gaid, new HttpCallback() {

            @Override
            public void onError(Exception e) {
                requesting = false;
                bbase.log("SwitchConfigManagerImpl", "config request failed");
                scheduleRetry();
            }

            @Override
            public void onResponse(int statusCode, String string) {
                bbase.log("SwitchConfigManagerImpl", "onResponse: " + string);
                requesting = false;
                try {
                    // The body is parsed whatever the statusCode is; only error_code 0, which
                    // optInt also returns when the key is absent, counts as success.
                    JSONObject json = new JSONObject(string);
                    int errorCode = json.optInt("error_code");
                    if (errorCode == 0) {
                        bbase.log("SwitchConfigManagerImpl", "update config from net");
                        parseConfig(string, true, UpdateSource.Net);
                        // Recording the time starts a new requestInterval window, so shouldRequest
                        // refuses further requests for three hours unless refreshConfig runs.
                        AppPrefs.getInstance().put("switch_last_request_config_time", System.currentTimeMillis());
                        retryCount = 0;
                    } else {
                        scheduleRetry();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    scheduleRetry();
                }
            }
        });
    }

    /**
     * Collects device and account data for the request body. mcc and mnc come from splitting the
     * operator code after three characters: "46001" gives mcc "460" and mnc "01", and a code
     * shorter than three characters leaves both empty.
     */
    private Map<String, Object> buildRequestParams() {
        String mcc_and_mnc = ChannelHelper.getMccMnc(bbase.getContext());
        String mcc = "";
        String mnc = "";
        if (mcc_and_mnc.length() >= 3) {
            mcc = mcc_and_mnc.substring(0, 3); //取前三位
            mnc = mcc_and_mnc.substring(3);//截取第四位至结尾的字符串
        }

        Map<String, Object> params = new HashMap<>();
        params.put("os_name", "Android");
        params.put("os_ver", Build.VERSION.SDK_INT);
        params.put("locale", ChannelHelper.getLocale(bbase.getContext()));
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("country_code", ChannelHelper.getCountryCode(bbase.getContext()));
        // installed_skins and installed_turntable_theme are sent as empty arrays, and is_login and
        // show_deals as false.
        ArrayList<String> installedSkins = new ArrayList<>();
        params.put("installed_skins", installedSkins.toArray(new String[]{}));
        params.put("is_vip", bbase.account().isVip());
        params.put("is_login", false);
        params.put("show_deals", false);
        ArrayList<String> installedTTTheme = new ArrayList<>();
        params.put("installed_turntable_theme", installedTTTheme.toArray(new String[]{}));

        // version and time_stamp echo what the last parseConfig stored; version is omitted when
        // empty.
        String version = AppPrefs.getInstance().get("switch_last_request_version", null);
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }

        long timeStamp = AppPrefs.getInstance().get("switch_last_request_time_stamp", 0L);
        params.put("time_stamp", timeStamp);

        return params;
    }

    /**
     * Counts a failed request. Once the count passes retryLimit (0, so on the first failure), it
     * records the request time, which holds off new requests for requestInterval, then resets the
     * count and loads the saved or bundled config.
     */
    private void scheduleRetry() {
        retryCount++;
        bbase.log("SwitchConfigManagerImpl", "retry time: " + retryCount);
        if (retryCount > retryLimit) {
            AppPrefs.getInstance().put("switch_last_request_config_time", System.currentTimeMillis());
            retryCount = 0;
            loadFallbackConfig();
        }
    }

    private void loadFallbackConfig() {
        if (readLocalConfigString() != null) {
            bbase.log("SwitchConfigManagerImpl", "update config from local");
            loadLocalConfig();
        } else {
            bbase.log("SwitchConfigManagerImpl", "use default config");
            loadDefaultConfig();
        }
    }

    /**
     * All four must hold; a missing GAID or an unexpired last request keeps requestConfig silent.
     */
    private boolean shouldRequest() {
        return started
                && !TextUtils.isEmpty(bbase.getGaid())
                && !requesting
                && isRequestExpired();
    }

    /**
     * A stored time of 0, the default when nothing is saved, never counts as expired, so the first
     * request depends on refreshConfig storing 1 or a prior run storing a real time. Example: with
     * a time 4 hours old, 14,400,000 > 10,800,000 ms, so it is expired.
     */
    private boolean isRequestExpired() {
        long time = AppPrefs.getInstance().get("switch_last_request_config_time", 0L);
        return time != 0 && System.currentTimeMillis() - time > requestInterval;
    }

    /**
     * Shared by all three sources. version and time_stamp are stored from the outer object before
     * any decryption, and a saved local string holds only switches, so parsing it stores an empty
     * version and a time stamp of 0. When enc is true, the decrypted data field replaces the
     * object. Only the switches array is kept: it is saved to AppPrefs when sync is true, mapped
     * with Gson and applied.
     */
    private void parseConfig(String string, boolean sync, UpdateSource source) throws JSONException {
        JSONObject json = new JSONObject(string);
        String version = json.optString("version");
        AppPrefs.getInstance().put("switch_last_request_version", version);
        long timeStamp = json.optLong("time_stamp");
        AppPrefs.getInstance().put("switch_last_request_time_stamp", timeStamp);
        if (json.optBoolean("enc", false)) {
            String result = CoreHelper.decrtptResult(json.optString("data"));
            json = new JSONObject(result);
        }
        JSONArray switches = json.optJSONArray("switches");
        JSONObject root = new JSONObject().put("switches", switches);
        if (sync) {
            AppPrefs.getInstance().put("bbase_switches_config", root.toString());
        }

        config = new Gson().fromJson(root.toString(), SwitchConfigModel.class);
         applyConfig(source);
    }

    /**
     * Replaces switchStates only when the model has a switches list. A missing list keeps the old
     * states but still updates updateSource and notifies listeners. For duplicate types, the last
     * entry's value wins.
     */
    private void applyConfig(UpdateSource source) {
        updateSource = source;
        List<SwitchConfigModel.SwitchesBean> list = config.getSwitches();
        if (list != null) {
            switchStates.clear();
            for (SwitchConfigModel.SwitchesBean bean : list) {
                switchStates.put(bean.getType(), bean.isOn_sale());
            }
        }
        notifyListeners();
        printSwitchList();
    }

    /**
     * Debug builds only: logs each switch type with its flag.
     */
    private void printSwitchList() {
        if (!bbase.isDebug()) {
            return;
        }

        if (config == null || config.getSwitches() == null) {
            return;
        }

        for (SwitchConfigModel.SwitchesBean bean : config.getSwitches()) {
            bbase.log("SwitchConfigManagerImpl", "switches: " + bean.getType() + " " + bean.isOn_sale());
        }
    }

    /**
     * Copies the listeners while holding the lock and calls them after releasing it, so a listener
     * that calls addListener does not change the list being iterated. Listeners run on whatever
     * thread applied the config.
     */
    private void notifyListeners() {
        Object[] array = null;

        synchronized (listeners) {
            if (listeners.size() > 0) {
                array = listeners.toArray();
            }
        }
        if (array != null) {
            for (Object object : array) {
                ((SwitchListener) object).onConfigUpdated();
            }
        }
    }

    /**
     * Returns the configured flag for type, or defValue when the type is absent from switchStates.
     */
    @Override
    public boolean getSwitch(String type, boolean defValue) {
        Boolean aBoolean = getSwitchState(type);
        if (aBoolean == null) {
            bbase.log("SwitchConfigManagerImpl", "The switch " + type + " not config");
        } else {
            defValue = aBoolean;
        }
        return defValue;
    }

    /**
     * While no switches are loaded and no request is in flight, loads the saved or bundled config
     * synchronously on the calling thread. This happens only if the source is still none or
     * Default, so an empty result from a Local or Net parse is not reloaded here. Returns null for
     * a type that is not configured.
     */
    @Override
    public Boolean getSwitchState(String type) {
        if (switchStates == null || switchStates.isEmpty()) {
            bbase.log("SwitchConfigManagerImpl", "Switches state not init.");
            // 配置为空时的兜底逻辑：未在请求中，且尚未加载过本地或网络配置时，重新加载本地或默认配置
            if (!requesting && (updateSource == null || updateSource == UpdateSource.Default)) {
                loadFallbackConfig();
            }
        }
        return switchStates != null ?
                switchStates.get(type) : null;
    }

    /**
     * Runs once per manager; later calls return at once. On the first start after install, tracked
     * by the fetch_switch_config_frequently preference, it also schedules four forced refreshes on
     * the main looper.
     */
    @Override
    public void startFetching() {
        if (started) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        // The preference is set before the runnable ever runs, so the forced refreshes are
        // scheduled at most once per install even if the process ends before they finish.
        if (!AppPrefs.getInstance().get("fetch_switch_config_frequently", false)) {
            bbase.log("SwitchConfigManagerImpl", "frequently to fetch the config");
            AppPrefs.getInstance().put("fetch_switch_config_frequently", true);
            bbase.log("SwitchConfigManagerImpl", "force update again after " + frequencyDelays[frequencyIndex] + " millis.");
            frequencyIndex = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("frequently_fetch_count", String.valueOf(frequencyCounts[frequencyIndex]));
                    bbase.usage().record("bbase_switches_config_fetch", params);

                    refreshConfig();

                    // The runnable reposts itself with the next delay while an index remains;
                    // after the run at index 3 it stops.
                    if (frequencyIndex < frequencyDelays.length - 1) {
                        frequencyIndex++;
                        bbase.log("SwitchConfigManagerImpl", "force update again after " + frequencyDelays[frequencyIndex] + " millis.");
                        handler.postDelayed(this, frequencyDelays[frequencyIndex]);
                    }
                }
            }, frequencyDelays[frequencyIndex]);
        }
        // Set after scheduling. The first runnable fires 60 seconds later, by which time started
        // is true and refreshConfig can pass shouldRequest.
        started = true;
    }

    @Override
    public void addListener(SwitchListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public UpdateSource getUpdateSource() {
        return updateSource;
    }

    /**
     * Called from notifyListeners after each applied config, on the thread that applied it.
     */
    public interface SwitchListener {
        void onConfigUpdated();
    }

    /**
     * Default is the bundled asset, Local the saved server switches and Net a fresh server reply.
     */
    public enum UpdateSource {
        Default, Local, Net
    }
}
