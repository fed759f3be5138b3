/*
 * Connects the app to the shared A/B test client and tells in-app listeners when the test
 * configuration changes. install creates the single instance once under a lock and registers it
 * with bbase.Registry. init then runs its setup only if the abtest config flag is on and setup has
 * not run before: it registers a broadcast receiver, initializes the client with the reporter and
 * config provider, and creates the main-thread handler and the listener list. getValue checks the
 * default's type and asks the client to resolve one group's value. When the update broadcast
 * arrives, the receiver waits five seconds on the main thread and then calls each registered
 * listener.
 */
package com.daltedex.business.func.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.AbTestGroup;
import com.daltedex.tark.abtest.TextSize;
import com.daltedex.tark.abtest.ValueResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AbTestManagerImpl implements AbTestManager {
    private static volatile AbTestManagerImpl INSTANCE;

    private final static Object LOCK = new Object();

    /**
     * Static guard that stops init's setup from running twice; install resets it only when it
     * creates the instance.
     */
    private static boolean hasInitAbTest = false;
    private Handler handler;
    /**
     * Stays null until init's setup has run, so listeners passed to addUpdateListener before then
     * are dropped without an error.
     */
    private List<AbTestUpdateListener> listeners;


    private AbTestUpdateReceiver updateReceiver;

    private AbTestManagerImpl() {
    }

    public static void install() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AbTestManagerImpl();
                    hasInitAbTest = false;
                }
            }
        }
        // Runs on every install call, not only the call that created the instance.
        bbase.Registry.register(INSTANCE);
    }


    @Override
    public void init() {
        if(bbase.config().getInit().isAbtest() && !hasInitAbTest) {
            hasInitAbTest = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.daltedex.abtest.ACTION_UPDATE_AB_TEST");
            updateReceiver = new AbTestUpdateReceiver();
            bbase.app().registerReceiver(updateReceiver, intentFilter);

            com.daltedex.tark.abtest.AbTestClient.getInstance().init(bbase.app(), new AbTestEventReporter(), new AbTestConfigProvider());
            handler = new Handler(Looper.getMainLooper());
            listeners = new ArrayList<>();
        }
    }


    @Override
    public void addUpdateListener(AbTestUpdateListener updateListener) {
        if (updateListener != null && listeners != null) {
            listeners.add(updateListener);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(final String tag, final AbTestGroup defaultGroup, final T defaultValue) {
        checkDefaultValue(defaultValue);
        return (T) com.daltedex.tark.abtest.AbTestClient.getInstance().getValue(tag, new ValueResolver() {
            @Override
            public List<AbTestGroup> getGroups() {
                List<AbTestGroup> configList = new ArrayList<>();
                configList.add(defaultGroup);
                return configList;
            }

            @Override
            public Object getDefaultValue(Object... args) {
                return defaultValue;
            }

            @Override
            public Object resolve(Map<String, Object> result, Object... args) {
                // Returns the entry stored under the group's key in the client's result map.
                return result.get(defaultGroup.key);
            }
        });
    }

    private <T> void checkDefaultValue(T defaultValue) {
        // A null default matches none of these instanceof checks, so it throws as well.
        if ((defaultValue instanceof Integer) || (defaultValue instanceof Long) || (defaultValue instanceof Boolean)
                || (defaultValue instanceof String) || (defaultValue instanceof TextSize)) {
            return;
        }
        throw new IllegalArgumentException("The default value must be the type of following: Integer, Long, Boolean, String, TextSize.");
    }

    class AbTestUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.daltedex.abtest.ACTION_UPDATE_AB_TEST".equals(intent.getAction())) {
                // Waits 5 * 1000 = 5000 ms; the listener list is read only when the task runs, so
                // listeners added during the wait are also called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bbase.log("ABTestUpdateReceiver", "onReceive: ABTest Config updated");
                        for (AbTestManager.AbTestUpdateListener listener : listeners) {
                            listener.onAbTestUpdated();
                        }
                    }
                }, 5 * 1000);
            }

        }
    }

}
