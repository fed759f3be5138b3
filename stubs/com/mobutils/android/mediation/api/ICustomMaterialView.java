// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();
}
