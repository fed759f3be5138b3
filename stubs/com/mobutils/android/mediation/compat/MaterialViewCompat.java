// Stand-in for the ad mediation SDK's material container: shows an embedded material's plain view.
package com.mobutils.android.mediation.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.sdk.PlaceholderMaterial;

public class MaterialViewCompat extends FrameLayout {
    public MaterialViewCompat(Context context) {
        super(context);
    }

    public MaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterial(IEmbeddedMaterial material, String template, IMediation mediation) {
        removeAllViews();
        addView(((PlaceholderMaterial) material).makeView(getContext()));
    }
}
