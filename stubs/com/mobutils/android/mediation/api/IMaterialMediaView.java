// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMaterialMediaView {
    void setMediaStyle(int style);

    void setEmbeddedMaterial(IEmbeddedMaterial material);

    void setFitType(int type);

    View getView();
}
