/*
 * Defines the operations the app uses to start the mediation SDK, to load, show and close popup,
 * strip, embedded and custom-layout materials by integer id, and to check availability. Results
 * arrive later through the nested AvailabilityCallback, EmbeddedCallback and PopupCallback
 * interfaces. MaterialControllerImpl is the implementation registered with bbase, and its init
 * creates the ad sources.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

public interface MaterialController {
    void init();

    boolean isReady();

    void setListener(MaterialListener listener);

    MaterialListener getListener();

    IMediationManager getMediationManager();

    void closeMaterial(IMaterial material);

    /**
     * The callback reports only that loading finished or failed; the loaded material is then read
     * with one of the fetch methods.
     */
    void requestMaterial(int materialType, LoadMaterialCallBack callBack);

    void finishRequest(int materialType);

    IPopupMaterial fetchPopupMaterial(int typeId);

    void showPopup(int materialType, PopupCallback callback);

    IStripMaterial fetchStripMaterial(int materialType);

    void showEmbedded(int materialType, MaterialViewCompat container, BBaseTemplate template, OnMaterialClickListener listener, EmbeddedCallback callback);

    /**
     * In MaterialControllerImpl, the overload without a click listener installs one that tracks
     * clicks in usage.
     */
    void showCustomView(int materialType, BBaseMaterialViewCompat container, ICustomMaterialView view, OnMaterialClickListener listener, EmbeddedCallback callback);

    void showCustomView(int materialType, BBaseMaterialViewCompat container, ICustomMaterialView view, EmbeddedCallback callback);

    /**
     * In MaterialControllerImpl, the answer waits on bbase init listeners until initialization has
     * a status.
     */
    void checkAvailable(AvailabilityCallback callback);

    interface AvailabilityCallback {
        void onAvailable();

        void onUnavailable();

        void onError();
    }

    interface EmbeddedCallback {
        void onLoaded(IEmbeddedMaterial material);

        void onFailed();
    }

    interface PopupCallback {
        void onLoaded(IPopupMaterial material);

        void onFailed();
    }
}
