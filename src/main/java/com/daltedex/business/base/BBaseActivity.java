package com.daltedex.business.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.utils.AppPrefs;

/**
 * Base of the app's activities.
 */
public class BBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start over the app's running task only brings that task to the front.
        Intent intent = getIntent();
        if (!isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            requestFinish();
        }
    }

    /** The last time the app was in use, read by the daily polling's come-back notices. */
    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs.getInstance().putLong("LAST_ACTIVE_TIME", System.currentTimeMillis());
    }

    public Context getContext() {
        return this;
    }

    public void requestFinish() {
        finish();
    }
}
