/*
 * Shows a strip ad from the mediation layer inside a caller-supplied container and reports the
 * outcome to an AdAnimationListener. show and preload both pass through checkAvailable, which
 * proceeds only when the check reports onAvailable and the controller is not destroyed. show then
 * tries a ready strip first and requests one otherwise, while preload only requests. Every result
 * goes through notifySuccess or notifyFailed, which drop events after destroy, so set the listener
 * and the cache flag before show.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.popup;

import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks.ProceedCallback;

public class BannerAdController implements AdLoader {
    private static final String TAG = BannerAdController.class.getSimpleName();
    private ViewGroup container;
    private int sourceId;
    private IStripMaterial material;
    private AdAnimationListener listener;
    private boolean destroyed;
    private boolean cacheEnabled;
    private SuccessCallback successCallback;

    /**
     * A click is recorded, then either handed to successCallback or, when none is set, triggers a
     * silent reload that skips the cache.
     */
    private OnMaterialClickListener clickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            bbase.log(TAG, "onMaterialClick: " + sourceId);
            bbase.usage().recordAdClick(sourceId);
            if (successCallback != null) {
                successCallback.onMaterialClick(sourceId);
            } else {
                // When user click current one, then load a new one asap to fill in.
                loadMaterial(false, false);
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

    public BannerAdController(int sourceId, ViewGroup container) {
        this.sourceId = sourceId;
        this.container = container;
    }

    @Override
    public void show() {
        loadMaterial(true, true);
    }

    /**
     * Load ad material
     */
    private void loadMaterial(boolean fromCache, boolean notify) {
        // fromCache=false skips fetchMaterial and goes straight to requestMaterial; notify=false
        // keeps request results from the listener, though availability failures in checkAvailable
        // still reach notifyFailed.
        checkAvailable(new ProceedCallback() {
            @Override
            public void proceed() {
                IStripMaterial material = null;
                if (fromCache) {
                    material = fetchMaterial();
                    if (material != null) {
                        showMaterial(material);
                        if (notify) {
                            notifySuccess();
                        }
                    }
                }
                // Reached when the cache was skipped or empty, so a cached hit never also triggers
                // a request.
                if (material == null) {
                    bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                    // token good, start requesting ad material
                    bbase.hades().requestMaterial(sourceId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {    // end success
                            // A result arriving after destroy is only logged; finishRequest is not
                            // called on this path.
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                            } else {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                                bbase.hades().finishRequest(sourceId);
                                IStripMaterial material = fetchMaterial();
                                if (material != null) {
                                    showMaterial(material);
                                }
                                // Success is reported even when fetchMaterial returned null and
                                // nothing was shown.
                                if (notify) {
                                    notifySuccess();
                                }
                            }
                        }

                        @Override
                        public void onFailed() {    // end failed
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId + " , destroy yet");
                            } else {
                                bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId);
                                bbase.hades().finishRequest(sourceId);
                                if (notify) {
                                    notifyFailed();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void preload() {
        // Preload never fetches or shows material, so its success means only that the request
        // finished.
        checkAvailable(new ProceedCallback() {
            @Override
            public void proceed() {
                bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                // token good, start requesting ad material
                bbase.hades().requestMaterial(sourceId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {    // end success
                        if (!destroyed) {
                            bbase.hades().finishRequest(sourceId);
                            notifySuccess();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (!destroyed) {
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
        // Nothing in this class clears destroyed once set, so a destroyed controller stays silent
        // and a new one is needed to show again.
        material = null;
        destroyed = true;
        listener = null;
        successCallback = null;
        container = null;
        if (finishRequest) {
            bbase.hades().finishRequest(sourceId);
        }
    }

    public boolean isMaterialReady() {
        // True only if cacheEnabled was set before the strip was shown, since showMaterial stores
        // it only then, and the strip has not expired.
        return material != null && !material.isExpired();
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    private IStripMaterial fetchMaterial() {
        return bbase.hades().fetchStripMaterial(sourceId);
    }

    private void showMaterial(IStripMaterial material) {
        // Without caching the strip is still wired and displayed, but isMaterialReady reports
        // false.
        if (cacheEnabled) {
            this.material = material;
        }
        material.setOnMaterialClickListener(clickListener);
        material.setOnMaterialCloseListener(closeListener);
        bbase.usage().recordAdShown(sourceId);
        // Existing views are removed first, so the container holds only this strip.
        if (container != null) {
            container.removeAllViews();
            material.addStrip(container);
        }
    }

    private void checkAvailable(final ProceedCallback callback) {
        // The should-show event is recorded on every call, before availability is known; the
        // request event is recorded only once it is granted.
        bbase.usage().recordAdShouldShow(sourceId);
        bbase.hades().checkAvailable(new com.daltedex.business.func.hades.MaterialController.AvailabilityCallback() {
            @Override
            public void onAvailable() {    // token good
                // Only this branch checks destroyed itself; the failure branches rely on
                // notifyFailed to drop events after destroy.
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

    private void notifySuccess() {
        bbase.log(TAG, "callSuccess: " + sourceId);
        // Also silent when no listener is set, so a result from show before setListener is lost.
        if (!destroyed && listener != null) {
            listener.onSuccess(sourceId);
        }
    }

    private void notifyFailed() {
        bbase.log(TAG, "callFailed: " + sourceId);
        if (!destroyed && listener != null) {
            listener.onFailed(sourceId);
        }
    }
}
