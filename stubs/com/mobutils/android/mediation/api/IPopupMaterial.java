// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

public interface IPopupMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void showAsPopup();
}
