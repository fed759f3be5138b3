// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMediation {
    View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material);

    View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material, float ratio);

    IMaterialMediaView createMaterialMediaView();
}
