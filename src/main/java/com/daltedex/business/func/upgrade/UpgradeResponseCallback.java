/*
 * Routes upgrade server replies to UpgradeManagerImpl.handleResponse: a 200 body is cached in
 * AppPrefs and handled, and a 304 replays the cached body when one exists. Errors and other status
 * codes are only logged, and only in debug builds.
 */
package com.daltedex.business.func.upgrade;

import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpCallback;
import com.daltedex.business.utils.AppPrefs;

// 版本升级回调
class UpgradeResponseCallback extends HttpCallback {
    /**
     * Set by requestConfig before the request is sent; onResponse calls through it.
     */
    UpgradeManagerImpl manager;

    @Override
    public void onError(Exception e) {
        if (bbase.isDebug()) {
            Log.e("UpgradeManagerImpl", "onError: " + e.getMessage());
        }
    }

    @Override
    public void onResponse(int statusCode, String string) {
        if (bbase.isDebug()) {
            Log.i("UpgradeManagerImpl", "onResponse: " + statusCode + " " + string);
        }

        if (statusCode == 200) {
            // 保存本次响应，用于 304 的情况
            AppPrefs.getInstance().put("bbase_last_fetch_upgrade_config", string);
            manager.handleResponse(string, statusCode);
        } else if (statusCode == 304) {
            String lastResponse = AppPrefs.getInstance().get("bbase_last_fetch_upgrade_config", null);
            // 说明有缓存的数据，直接使用上次的数据来处理
            if (lastResponse != null) {
                manager.handleResponse(lastResponse, statusCode);
            }
        }
    }
}
