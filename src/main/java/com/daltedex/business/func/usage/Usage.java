/*
 * Collects usage records in memory and writes each one to the log, gated by the user's data
 * consent. Every public recorder funnels into record(name, value), which checks consent, formats
 * the entry and appends it while holding the list's lock; getRecords and clear take the same lock.
 * recordOnce adds a stored per-name flag in AppPrefs, so a name is recorded once for as long as
 * that flag stays stored.
 */
package com.daltedex.business.func.usage;

import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage recorder (analytics): keeps and logs each record ("name" or "name=value"), none while
 * the user has stopped sending usage data (bbase.privacy()).
 */
public class Usage {
    private final List<String> records = new ArrayList<>();

    public void record(String name) {
        record(name, null);
    }

    public void record(String name, Object value) {
        // Consent is checked on each call, so recording stops and resumes as the setting changes;
        // nothing is queued while it is off.
        if (!bbase.privacy().isUserDataAllowed()) {
            return;
        }
        // The value is joined by string concatenation: recordAdShown(3) gives "ad_shown=3" and
        // recordBoolean("x", true) gives "x=true"; a null value leaves only the name.
        String record = value == null ? name : name + "=" + value;
        // The lock lets recorders on any thread add while another thread reads or clears.
        synchronized (records) {
            records.add(record);
        }
        Log.i("Usage", record);
    }

    public List<String> getRecords() {
        synchronized (records) {
            // Returns a copy taken under the lock, so callers can iterate it while new records
            // arrive.
            return new ArrayList<>(records);
        }
    }

    public void clear() {
        synchronized (records) {
            records.clear();
        }
    }

    public void recordOnce(String name) {
        if (bbase.privacy().isUserDataAllowed()
                && !AppPrefs.getInstance().getBoolean("usage_once", name, false)) {
            AppPrefs.getInstance().putBoolean("usage_once", name, true);
            record(name);
        }
    }

    public void recordEvent(String name) {
        record(name);
    }

    public void recordEvent(String name, Object value) {
        record(name, value);
    }

    public void recordEventParams(String name, Object params) {
        record(name, params);
    }

    public void recordData(String name, Object data) {
        record(name, data);
    }

    public void recordMap(String name, Object map) {
        record(name, map);
    }

    public void recordMapEvent(String name, Object map) {
        record(name, map);
    }

    public void recordString(String name, String value) {
        record(name, value);
    }

    public void recordInt(String name, int value) {
        record(name, value);
    }

    public void recordBoolean(String name, boolean value) {
        record(name, value);
    }

    public void recordDuration(String name, long duration) {
        record(name, duration);
    }

    public void recordPage(String name) {
        record(name);
    }

    public void recordPageView(String name) {
        record(name);
    }

    public void track(String name) {
        record(name);
    }

    public void recordActive() {
        record("active");
    }

    public void recordAdShouldShow(int id) {
        record("ad_should_show", id);
    }

    public void trackRequest(int id) {
        recordAdRequest(id);
    }

    public void recordAdRequest(int id) {
        record("ad_request", id);
    }

    public void recordAdLoaded(int id) {
        record("ad_loaded", id);
    }

    public void trackShown(int id) {
        recordAdShown(id);
    }

    public void recordAdShown(int id) {
        record("ad_shown", id);
    }

    /**
     * trackClick, recordAdClicked and recordAdClick all write the same "ad_click" record.
     */
    public void trackClick(int id) {
        recordAdClick(id);
    }

    public void recordAdClicked(int id) {
        recordAdClick(id);
    }

    public void recordAdClick(int id) {
        record("ad_click", id);
    }

    public void recordAdClosed(int id) {
        record("ad_closed", id);
    }

    public void recordAdEntry(int id) {
        record("ad_entry", id);
    }

    public void recordMaterialClick(int count) {
        record("material_click", count);
    }
}
