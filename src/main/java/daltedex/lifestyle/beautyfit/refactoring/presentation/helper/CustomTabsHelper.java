package daltedex.lifestyle.beautyfit.refactoring.presentation.helper;

import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;

/**
 * Lazily created singleton. The first getInstance call configures the builder and hands it to
 * bbase's custom tabs.
 */
public class CustomTabsHelper {
    private static CustomTabsHelper instance;

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    private android.support.customtabs.c.a builder;

    private CustomTabsHelper() {
        builder = new android.support.customtabs.c.a();
        builder.a();
        builder.a(ContextCompat.getColor(bbase.getAppContext(), R.color.colorPrimary));
        builder.a(false);
        bbase.getCustomTabs().setBuilder(builder);
    }

    /**
     * Opening goes through bbase.getCustomTabs(), which receives the builder in the constructor.
     */
    public void openUrl(String url) {
        bbase.getCustomTabs().openUrl(url);
    }
}
