/*
 * Shows a popup ad from the mediation layer and reports the outcome to an AdAnimationListener,
 * like the banner controller but with no container. show goes through the availability check,
 * tries a ready popup, and requests one only when none is ready; preload only requests. Results
 * flow through notifySuccess and notifyFailed, which go quiet after destroy. destroy sets a flag
 * that nothing here clears, so an instance serves until it is destroyed and not after.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.popup;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import daltedex.lifestyle.beautyfit.refactoring.common.AppSession;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks.ProceedCallback;

public class DavinciAdLoader implements AdLoader {
    private static final String TAG = DavinciAdLoader.class.getSimpleName();
    private int sourceId;
    private AdAnimationListener listener;
    private boolean destroyed;
    private SuccessCallback callback;

    /**
     * Clicks are recorded and forwarded to callback when one is set; unlike the banner, a click
     * never starts a reload.
     */
    private OnMaterialClickListener clickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            bbase.log(TAG, "onMaterialClick: " + sourceId);
            bbase.usage().recordAdClick(sourceId);
            if (callback != null) {
                callback.onMaterialClick(sourceId);
            }
        }
    };

    private OnMaterialCloseListener closeListener = new OnMaterialCloseListener() {
        @Override
        public void onMaterialClose() {
            bbase.log(TAG, "onMaterialClose: " + sourceId);
            bbase.usage().recordAdClosed(sourceId);
        }
    };

    public DavinciAdLoader(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void show() {
        // show is the only caller and always passes true, so every show first tries
        // fetchPopupMaterial.
        loadMaterial(true);
    }

    /**
     * Load ad material
     */
    private void loadMaterial(boolean fromCache) {
        // Every load goes through checkAvailable first; proceed runs only from onAvailable(), and while
        // not destroyed.
        checkAvailable(new ProceedCallback() {
            @Override
            public void proceed() {
                IPopupMaterial material = null;
                if (fromCache) {
                    material = bbase.hades().fetchPopupMaterial(sourceId);
                    if (material != null) {
                        showMaterial(material);
                        notifySuccess();
                    }
                }
                // Reached only when no cached popup was available, so one show never both displays
                // a cached popup and requests a new one.
                if (material == null) {
                    bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                    // token good, start requesting ad material
                    bbase.hades().requestMaterial(sourceId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {    // end success
                            // After destroy the result is only logged: finishRequest is skipped
                            // and no listener is told.
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                            } else {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                                bbase.hades().finishRequest(sourceId);
                                IPopupMaterial material = bbase.hades().fetchPopupMaterial(sourceId);
                                if (material != null) {
                                    showMaterial(material);
                                }
                                // Reported as success even if fetchPopupMaterial returned null and
                                // nothing appeared.
                                notifySuccess();
                            }
                        }

                        @Override
                        public void onFailed() {    // end failed
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId + " , destroy yet");
                            } else {
                                bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId);
                                bbase.hades().finishRequest(sourceId);
                                notifyFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void preload() {
        // Preload requests material but never fetches or shows it; success here means only that
        // the request finished.
        checkAvailable(new ProceedCallback() {
            @Override
            public void proceed() {
                bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                // token good, start requesting ad material
                bbase.hades().requestMaterial(sourceId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {    // end success
                        // Same destroyed guard as in show, so a preload that outlives destroy
                        // releases nothing and reports nothing.
                        if (destroyed) {
                            bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                        } else {
                            bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                            bbase.hades().finishRequest(sourceId);
                            notifySuccess();
                        }
                    }

                    @Override
                    public void onFailed() {    // end failed
                        if (destroyed) {
                            bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId + " , destroy yet");
                        } else {
                            bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId);
                            bbase.hades().finishRequest(sourceId);
                            notifyFailed();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setListener(AdAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        destroy(false);
    }

    @Override
    public void destroy(boolean finishRequest) {
        // The flag is set first so pending request callbacks stop; the listener and callback are
        // nulled so this loader no longer references them.
        destroyed = true;
        listener = null;
        callback = null;
        // Passing true releases this source's request, which the request callbacks no longer do
        // once destroyed is set.
        if (finishRequest) {
            bbase.hades().finishRequest(sourceId);
        }
    }

    private void showMaterial(IPopupMaterial material) {
        // Nothing is shown while AppSession.workoutInForeground is true, yet the cache branch still reports
        // success.
        if (!AppSession.workoutInForeground) {
            // Listeners are attached before showAsPopup, so click and close events from this popup
            // are recorded.
            material.setOnMaterialClickListener(clickListener);
            material.setOnMaterialCloseListener(closeListener);
            material.showAsPopup();
            // The shown event is recorded only when a popup was actually displayed.
            bbase.usage().recordAdShown(sourceId);
        }
    }

    /**
     * proceed runs only from onAvailable() while not destroyed; onUnavailable() and onError() fail, which
     * notifyFailed drops after destroy.
     */
    private void checkAvailable(final ProceedCallback callback) {
        // Should-show is recorded on every load attempt, including ones that later fail the
        // availability check or arrive after destroy.
        bbase.usage().recordAdShouldShow(sourceId);
        bbase.hades().checkAvailable(new com.daltedex.business.func.hades.MaterialController.AvailabilityCallback() {
            @Override
            public void onAvailable() {    // token good
                if (!destroyed) {
                    bbase.usage().recordAdRequest(sourceId);
                    callback.proceed();
                }
            }

            @Override
            public void onUnavailable() {    // token failed
                bbase.log(TAG, "checkCanLoad OnTokenFail: " + sourceId);
                notifyFailed();
            }

            @Override
            public void onError() {    // check error
                bbase.log(TAG, "checkCanLoad OnError: " + sourceId);
                notifyFailed();
            }
        });
    }

    /**
     * Drops the event after destroy or when no listener is set, so setListener must come before
     * show or preload.
     */
    private void notifySuccess() {
        bbase.log(TAG, "callSuccess: " + sourceId);
        if (!destroyed && listener != null) {
            listener.onSuccess(sourceId);
        }
    }

    /**
     * Same guard as notifySuccess; availability failures reach here even for a destroyed loader
     * and are dropped.
     */
    private void notifyFailed() {
        bbase.log(TAG, "callFailed: " + sourceId);
        if (!destroyed && listener != null) {
            listener.onFailed(sourceId);
        }
    }
}
