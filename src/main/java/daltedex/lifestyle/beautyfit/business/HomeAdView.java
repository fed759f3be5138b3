/*
 * Supplies the views for a home-screen ad from the ads_home layout. Call getRootView first: it
 * inflates a fresh layout and stores it. Each other getter looks up its child by id in the most
 * recently inflated root and returns null until a root exists.
 */
package daltedex.lifestyle.beautyfit.business;

import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.RatioMaterialView;

import daltedex.lifestyle.beautyfit.R;

public class HomeAdView implements RatioMaterialView {
    private View rootView;

    @Override
    public View getRootView() {
        // The null parent with attach false means the root is not attached here, and the caller
        // places it. Each call replaces the stored root, so child views fetched earlier belong to
        // the old layout.
        rootView = LayoutInflater.from(bbase.app()).inflate(R.layout.ads_home, null, false);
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

    @Override
    public float getRatio() {
        // A fixed ratio handed back through the RatioMaterialView contract. It is not derived from
        // the layout.
        return 2.02f;
    }
}
