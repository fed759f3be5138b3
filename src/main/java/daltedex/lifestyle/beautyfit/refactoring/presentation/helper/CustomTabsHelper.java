/*
 * Keeps one lazily created helper that sets up a Custom Tabs intent builder and hands it to the
 * custom-tabs component from bbase. The builder adds the default share item, uses the primary
 * colour for the toolbar and hides the title. openUrl just passes the URL to that component.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.helper;

import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;

public class CustomTabsHelper {
    private static CustomTabsHelper instance;

    /**
     * Lazy creation without synchronization; the builder is configured and registered once, on the
     * first call.
     */
    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    private CustomTabsIntent.Builder builder;

    private CustomTabsHelper() {
        builder = new CustomTabsIntent.Builder();
        builder.addDefaultShareMenuItem();
        builder.setToolbarColor(ContextCompat.getColor(bbase.getAppContext(), R.color.colorPrimary));
        builder.setShowTitle(false);
        bbase.getCustomTabs().setBuilder(builder);
    }

    public void openUrl(String url) {
        bbase.getCustomTabs().openUrl(url);
    }
}
