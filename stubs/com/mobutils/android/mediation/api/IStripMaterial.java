// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

import android.view.ViewGroup;

public interface IStripMaterial extends IMaterial {
    boolean isExpired();

    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void addStrip(ViewGroup container);
}
