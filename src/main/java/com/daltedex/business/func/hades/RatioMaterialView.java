/*
 * Custom material view whose ratio bind passes to registration.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.ICustomMaterialView;

public interface RatioMaterialView extends ICustomMaterialView {
    float getRatio();
}
