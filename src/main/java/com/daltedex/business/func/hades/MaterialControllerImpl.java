/*
 * Singleton MaterialController built on HadesSdk. The constructor collects material positions from
 * the account config, register() creates the instance and hands it to bbase.registry, and init()
 * starts the SDK, creates an ad source for each collected position and runs the one-time priority
 * check. The show methods share one pattern: fetch a material that is already loaded, and if there
 * is none, request a load and fetch again in onFinished. Along the way they track request, shown
 * and click events in bbase.usage() and report to the caller's callback. checkAvailable defers to
 * bbase init listeners until initialization has a status.
 */
package com.daltedex.business.func.hades;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.utils.DeviceIds;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.api.StripSize;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MaterialControllerImpl implements MaterialController {

    /**
     * Created on first use in register() with double-checked locking under lock.
     */
    private static volatile MaterialControllerImpl instance = null;
    private static final Object lock = new Object();
    private static boolean initialized = false;
    private static boolean loaded = false;
    private static boolean checked = false;
    private final int timeoutSeconds = 60;

    private int popupTimeout = 60;
    private int embeddedTimeout = 60;
    private int stripTimeout = 60;
    /**
     * Positions with distinct non-zero davinci ids, built in the constructor and iterated by
     * createSources.
     */
    private List<AccountConfig.MaterialBean> materials;
    private MaterialListener listener;
    /**
     * Keyed by davinci id, so a later bean with the same id replaces an earlier one.
     */
    private HashMap<Integer, AccountConfig.MaterialBean> materialsById;

    private MaterialControllerImpl() {
        // Collected in the order enterskip, exit, luckwind, then others. Each read is wrapped on
        // its own, so a failing section does not drop the sections after it.
        List<AccountConfig.MaterialBean> configured = new ArrayList<>();
        try {
            if (bbase.getAccountConfig().getMaterial().getEnterskip() != null) {
                configured.add(bbase.getAccountConfig().getMaterial().getEnterskip());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bbase.getAccountConfig().getMaterial().getExit() != null) {
                configured.add(bbase.getAccountConfig().getMaterial().getExit());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bbase.getAccountConfig().getMaterial().getLuckwind() != null) {
                configured.add(bbase.getAccountConfig().getMaterial().getLuckwind());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            configured.addAll(bbase.getAccountConfig().getMaterial().getOthers());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Deduplicate by davinci id, skipping entries without one
            materialsById = new HashMap<>();
            for (AccountConfig.MaterialBean material : configured) {
                // For example, beans with ids 101, 0 and 101, in that order, leave one entry: the
                // second bean with id 101. The zero-id bean is dropped.
                if (material.getDavinciId() != 0) {
                    materialsById.put(material.getDavinciId(), material);
                }
            }
            // Follows HashMap iteration order, not the order in the config.
            materials = new ArrayList<>(materialsById.values());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls reuse one instance, but each call registers it with bbase.registry again.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MaterialControllerImpl();
                }
            }
        }
        bbase.registry.registerMaterialController(instance);
    }

    public IMediation getMediation() {
        // The same mediation object that showEmbedded passes to its container.
        return com.android.utils.hades.sdk.HadesSdk.mediation;
    }

    @Override
    public IMediationManager getMediationManager() {
        return com.android.utils.hades.sdk.HadesSdk.adSpaces;
    }

    @Override
    public void init() {
        // Starts the SDK with a new HadesSdkDelegate, then creates the configured sources on
        // HadesSdk.adSpaces, then starts the priority check.
        com.android.utils.hades.sdk.HadesSdk.init(bbase.getContext(), new HadesSdkDelegate());
        createSources();
        HadesPriorityChecker.check();
    }

    @Override
    public boolean isReady() {
        return com.android.utils.hades.sdk.HadesSdk.isReady();
    }

    @Override
    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    @Override
    public MaterialListener getListener() {
        return listener;
    }

    private void createSources() {
        bbase.logWarning("adPosition size :" + materials.size());
        for (AccountConfig.MaterialBean material : materials) {
            createSource(material);
        }
    }

    private void createSource(AccountConfig.MaterialBean materialBean) {
        // Beans that AccountConfig.isMaterialCanUse rejects are skipped with a warning.
        if (!AccountConfig.isMaterialCanUse(materialBean)) {
            bbase.logWarning("Ad type is not allowed to be empty");
            return;
        }

        // The type string is compared with MaterialType enum names; any other type is only logged.
        if (materialBean.getType().equals(MaterialType.embedded.name())) {
            // Defaults to one load when loadCount is null or not a valid integer; for example, "3"
            // gives 3 and "abc" keeps 1.
            int loadCount = 1;
            if (materialBean.getLoadCount() != null) {
                try {
                    loadCount = Integer.parseInt(materialBean.getLoadCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (materialBean.getBannerSize() != null) {
                // Any banner size other than exactly "320x50" maps to 300x250. A null size uses
                // the two-argument overload instead.
                StripSize size = StripSize.STRIP_300x250;
                if (materialBean.getBannerSize().equals("320x50")) {
                    size = StripSize.STRIP_320x50;
                }
                com.android.utils.hades.sdk.HadesSdk.adSpaces.createEmbeddedSource(materialBean.getDavinciId(), loadCount, size);
            } else {
                com.android.utils.hades.sdk.HadesSdk.adSpaces.createEmbeddedSource(materialBean.getDavinciId(), loadCount);
            }
        } else if (materialBean.getType().equals(MaterialType.popup.name())) {
            com.android.utils.hades.sdk.HadesSdk.adSpaces.createPopupSource(materialBean.getDavinciId());
        } else if (materialBean.getType().equals(MaterialType.strip.name())) {
            com.android.utils.hades.sdk.HadesSdk.adSpaces.createStripSource(materialBean.getDavinciId());
        } else if (materialBean.getType().equals(MaterialType.incentive.name())) {
            com.android.utils.hades.sdk.HadesSdk.adSpaces.createIncentiveSource(materialBean.getDavinciId());
        } else {
            bbase.logWarning("Mediation type " + materialBean.getType() + " is not allowed.");
        }
    }

    @Override
    public void closeMaterial(IMaterial material) {
        // Finishes the request for the material's type before destroying the material. Exceptions
        // from either step are printed and go no further.
        if (material != null) {
            try {
                finishRequest(material.getMaterialType());
                material.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求素材
     */
    @Override
    public void requestMaterial(int materialId, LoadMaterialCallBack callBack) {
        // The callback goes straight to adSpaces. If this call throws, the exception is printed
        // and the callback is not invoked.
        try {
            bbase.logVerbose("requestMaterialBySourceName->" + materialId);
            com.android.utils.hades.sdk.HadesSdk.adSpaces.requestMaterial(materialId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishRequest(int materialId) {
        try {
            bbase.logDebug("finishRequest->" + materialId);
            com.android.utils.hades.sdk.HadesSdk.adSpaces.finishRequest(materialId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IEmbeddedMaterial fetchEmbeddedMaterial(int materialId) {
        // Returns the first cached embedded material for the id, or null when the list is null or
        // empty.
        List<IEmbeddedMaterial> list = com.android.utils.hades.sdk.HadesSdk.adSpaces.fetchEmbeddedMaterial(materialId);
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int typeId) {
        return com.android.utils.hades.sdk.HadesSdk.adSpaces.fetchPopupMaterial(typeId);
    }

    @Override
    public IStripMaterial fetchStripMaterial(int materialId) {
        return com.android.utils.hades.sdk.HadesSdk.adSpaces.fetchStripMaterial(materialId);
    }


    // popup相关操作---start
    @Override
    public void showPopup(final int materialId, final PopupCallback callback) {
        // Default listeners: a click is tracked in usage, and closing does nothing.
        showPopup(materialId, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().trackClick(materialId);
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
            }
        }, callback);
    }

    public void showPopup(final int materialId, final OnMaterialClickListener clickListener, final OnMaterialCloseListener closeListener, final PopupCallback callback) {
        showPopup(materialId, clickListener, closeListener, callback, true);
    }

    /**
     * With isTrackRequest false, neither request nor shown events are tracked. Click tracking
     * depends only on the listener passed in.
     */
    public void showPopup(final int materialId, final OnMaterialClickListener clickListener, final OnMaterialCloseListener closeListener, final PopupCallback callback, final boolean isTrackRequest) {
        if (isTrackRequest) {
            bbase.usage().trackRequest(materialId);
        }
        // A cached popup is shown at once. Otherwise a load is requested and the fetch is tried
        // once more in onFinished.
        IPopupMaterial popupMaterial = fetchPopupMaterial(materialId);
        if (popupMaterial != null) {
            if (clickListener != null) {
                popupMaterial.setOnMaterialClickListener(clickListener);
            }
            if (closeListener != null) {
                popupMaterial.setOnMaterialCloseListener(closeListener);
            }
            popupMaterial.showAsPopup();
            if (isTrackRequest) {
                bbase.usage().trackShown(materialId);
            }
            if (callback != null) {
                callback.onLoaded(popupMaterial);
            }
        } else {
            bbase.log("showMaterialByPopup [" + materialId + "] is null");

            // If the second fetch also finds nothing, onFailed is reported. The tracker's
            // onRequestFinished runs in both branches of onFinished but not from onFailed.
            requestMaterial(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IPopupMaterial popupMaterial = fetchPopupMaterial(materialId);
                    if (popupMaterial != null) {
                        if (clickListener != null) {
                            popupMaterial.setOnMaterialClickListener(clickListener);
                        }
                        if (closeListener != null) {
                            popupMaterial.setOnMaterialCloseListener(closeListener);
                        }
                        popupMaterial.showAsPopup();
                        if (isTrackRequest) {
                            bbase.usage().trackShown(materialId);
                        }
                        if (callback != null) {
                            callback.onLoaded(popupMaterial);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                    bbase.materialTracker().onRequestFinished(materialId);
                }


                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }
    // popup相关操作---end

    // embedded相关操作---start
    @Override
    public void showEmbedded(int materialId, MaterialViewCompat container, final BBaseTemplate template, OnMaterialClickListener listener, EmbeddedCallback callback) {
        showEmbedded(materialId, container, template, listener, callback, true);
    }

    public void showEmbedded(final int materialId, final MaterialViewCompat container, final BBaseTemplate template, final OnMaterialClickListener listener, final EmbeddedCallback callback, final boolean isTrackRequest) {
        if (isTrackRequest) {
            bbase.usage().trackRequest(materialId);
        }
        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
        if (material != null) {
            if (listener != null) {
                material.setOnMaterialClickListener(listener);
            }
            // Unlike showPopup, the callback runs before the shown event is tracked, here and in
            // the retry branch.
            container.setMaterial(material, template.name(), getMediation());
            if (callback != null) {
                callback.onLoaded(material);
            }
            if (isTrackRequest) {
                bbase.usage().trackShown(materialId);
            }
        } else {
            // Same retry pattern as showPopup: one more fetch when loading finishes, then
            // onRequestFinished for the id.
            requestMaterial(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
                    if (material != null) {
                        if (listener != null) {
                            material.setOnMaterialClickListener(listener);
                        }
                        container.setMaterial(material, template.name(), getMediation());
                        if (callback != null) {
                            callback.onLoaded(material);
                        }
                        if (isTrackRequest) {
                            bbase.usage().trackShown(materialId);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                    bbase.materialTracker().onRequestFinished(materialId);
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }
    // embedded相关操作---end

    // custom相关操作---start
    @Override
    public void showCustomView(final int materialId, final BBaseMaterialViewCompat container, ICustomMaterialView customMaterialView, EmbeddedCallback callback) {
        // Default click listener that tracks clicks in usage for this id.
        showCustomView(materialId, container, customMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().trackClick(materialId);
            }
        }, callback);
    }

    @Override
    public void showCustomView(final int materialId, final BBaseMaterialViewCompat container, ICustomMaterialView customMaterialView, OnMaterialClickListener listener, EmbeddedCallback callback) {
        showCustomView(materialId, container, customMaterialView, 0f, listener, callback);
    }

    public void showCustomView(final int materialId, final BBaseMaterialViewCompat container, ICustomMaterialView customMaterialView, final float ratio, OnMaterialClickListener listener, EmbeddedCallback callback) {
        showCustomView(materialId, container, customMaterialView, ratio, listener, callback, true);
    }

    public void showCustomView(final int materialId, final BBaseMaterialViewCompat container, final ICustomMaterialView customMaterialView, final float ratio, final OnMaterialClickListener listener, final EmbeddedCallback callback, final boolean isTrackRequest) {
        if (isTrackRequest) {
            bbase.usage().trackRequest(materialId);
        }
        // bind catches its own binding errors. The catch here covers listener setup, tracking and
        // the callback, so an exception thrown from onLoaded also ends in onFailed.
        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
        if (material != null) {
            try {
                if (listener != null) {
                    material.setOnMaterialClickListener(listener);
                }

                container.bind(customMaterialView, material);
                if (isTrackRequest) {
                    bbase.usage().trackShown(materialId);
                }
                if (callback != null) {
                    callback.onLoaded(material);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailed();
                }
                e.printStackTrace();
            }
        } else {
            requestMaterial(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // The inner catch covers binding and callbacks for a fetched material, and the
                    // outer one covers the fetch itself. Both report onFailed, and
                    // onRequestFinished runs after them.
                    try {
                        IEmbeddedMaterial material = fetchEmbeddedMaterial(materialId);
                        if (material != null) {
                            try {
                                if (listener != null) {
                                    material.setOnMaterialClickListener(listener);
                                }
                                container.bind(customMaterialView, material);

                                if (isTrackRequest) {
                                    bbase.usage().trackShown(materialId);
                                }
                                if (callback != null) {
                                    callback.onLoaded(material);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailed();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        e.printStackTrace();
                    }
                    bbase.materialTracker().onRequestFinished(materialId);
                }


                @Override
                public void onFailed() {
                    // Exceptions from the caller's onFailed are caught here.
                    try {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    //custom相关操作---end

    @Override
    public void checkAvailable(final AvailabilityCallback callback) {
        boolean alreadyActivated;
        try {
            // If reading the activation state throws, the answer goes to a bbase init listener,
            // which reports onAvailable when bbase signals ready and onUnavailable when it signals
            // not ready.
            alreadyActivated = DeviceIds.isActivated(bbase.getContext());
        } catch (Exception e) {
            bbase.registry.addInitListener(new bbase.InitListener() {
                @Override
                public void onReady() {
                    if (callback != null) {
                        callback.onAvailable();
                    }
                }

                @Override
                public void onNotReady() {
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                }
            });
            e.printStackTrace();
            return;
        }

        // A null or NONE init status also defers to an init listener, and the activation value
        // read above is then not used.
        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            bbase.registry.addInitListener(new bbase.InitListener() {
                @Override
                public void onReady() {
                    if (callback != null) {
                        callback.onAvailable();
                    }
                }

                @Override
                public void onNotReady() {
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                }
            });
        } else {
            // After init, the result is available only when the device is already activated and
            // ActivationHelper.isActivated also returns true. onError is never called here.
            if (alreadyActivated && ActivationHelper.isActivated(bbase.getContext())) {
                if (callback != null) {
                    callback.onAvailable();
                }
            } else {
                if (callback != null) {
                    callback.onUnavailable();
                }
            }
        }
    }
}
