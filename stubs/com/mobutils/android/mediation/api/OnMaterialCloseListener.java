// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
