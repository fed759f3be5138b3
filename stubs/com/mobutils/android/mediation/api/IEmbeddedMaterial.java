// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

import android.widget.ImageView;

public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    boolean hasIcon();

    void loadIcon(ImageView view);

    String getDescription();

    String getActionTitle();

    boolean isExpired();

    void setOnMaterialClickListener(OnMaterialClickListener listener);
}
