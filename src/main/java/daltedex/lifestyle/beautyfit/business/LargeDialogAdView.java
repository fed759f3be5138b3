/*
 * Provides the views for a large dialog-style ad through the mediation ICustomMaterialView
 * interface. getRootView inflates ads_dialog_style_large_layout each time and keeps it. The title,
 * icon, banner, description and CTA getters search only that stored root, so they return null
 * before the first getRootView call.
 */
package daltedex.lifestyle.beautyfit.business;

import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.ICustomMaterialView;

import daltedex.lifestyle.beautyfit.R;

public class LargeDialogAdView implements ICustomMaterialView {
    private View rootView;

    @Override
    public View getRootView() {
        // Inflated without a parent and not attached. A second call discards the reference to the
        // earlier layout.
        rootView = LayoutInflater.from(bbase.app()).inflate(R.layout.ads_dialog_style_large_layout, null, false);
        return rootView;
    }

    @Override
    public View getTitleView() {
        return rootView != null ? rootView.findViewById(R.id.title) : null;
    }

    @Override
    public View getIconView() {
        return rootView != null ? rootView.findViewById(R.id.icon) : null;
    }

    @Override
    public View getBannerView() {
        return rootView != null ? rootView.findViewById(R.id.banner) : null;
    }

    @Override
    public View getDescriptionView() {
        return rootView != null ? rootView.findViewById(R.id.description) : null;
    }

    @Override
    public View getCTAView() {
        return rootView != null ? rootView.findViewById(R.id.cta) : null;
    }
}
