// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

import java.util.List;

public interface IMediationManager {
    void createEmbeddedSource(int space, int loadCount);

    void createEmbeddedSource(int space, int loadCount, StripSize size);

    void createPopupSource(int space);

    void createPopupSource(int space, StripSize size);

    void createStripSource(int space);

    void createIncentiveSource(int space);

    void requestMaterial(int space, LoadMaterialCallBack callBack);

    void finishRequest(int space);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int space);

    IPopupMaterial fetchPopupMaterial(int space);

    IStripMaterial fetchStripMaterial(int space);

    void setInternalSpace(int space, boolean internal);

    void setCleanUpType(int space, MediationCleanUpType type);
}
