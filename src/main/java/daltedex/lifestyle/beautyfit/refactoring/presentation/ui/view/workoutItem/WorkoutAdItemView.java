/*
 * Embedded ad slot that stays hidden until an ad is ready. When ads are enabled under a settings
 * key and no unexpired material is held, refresh starts a load. It hides the root, clears the
 * container, sets loading, records a should-show event and asks bbase.hades() for availability.
 * When an ad is available, adListener renders it into adContainer with the click and load
 * callbacks; onLoaded then stores the material and shows the root. A click records itself and
 * repeats the load one second later. All the callbacks share the loading flag, which stops refresh
 * from starting a second request while one is pending.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.MaterialController;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.HomeAdView;
import daltedex.lifestyle.beautyfit.helper.TipsManager;

public class WorkoutAdItemView extends FrameLayout {
    private static final String TAG = WorkoutAdItemView.class.getSimpleName();
    BBaseMaterialViewCompat adContainer;

    /**
     * Read once in the constructor and used by every usage record and show call.
     */
    private int davinciId;
    /**
     * True from the start of a request until showCustomView returns or the check reports
     * unavailable or error.
     */
    private boolean loading = false;
    private View rootView;
    MaterialController.AvailabilityCallback adListener = new MaterialController.AvailabilityCallback() {
        @Override
        public void onAvailable() {
            // The setting is checked again here because it can change while the availability check
            // is pending; the ad is rendered only if the setting is still on.
            if (SMSettings.getInstance().isAdsOpen("sw138"))
                try {
                    bbase.hades().showCustomView(davinciId, adContainer, new HomeAdView(), materialClickListener,materialLoadListener);
                    // Cleared only after showCustomView returns; if that call throws, loading
                    // stays true.
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        @Override
        public void onUnavailable() {
            loading = false;
        }

        @Override
        public void onError() {
            loading = false;
        }
    };
    /**
     * Set only by onLoaded; refresh treats null or expired material as a reason to load again.
     */
    private IEmbeddedMaterial material;
    OnMaterialClickListener materialClickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            TipsManager.getInstance().removeTips();
            try {
                bbase.usage().recordAdClick(davinciId);
                // Reload a fresh ad shortly after the current one was clicked
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Repeats refresh's load steps but skips its settings check and its
                            // loading guard.
                            rootView.setVisibility(GONE);
                            if (adContainer!=null) {
                                adContainer.removeAllViews();
                            }
                            loading = true;
                            bbase.usage().recordAdShouldShow(davinciId);
                            bbase.hades().checkAvailable(adListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },1000);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    MaterialController.EmbeddedCallback materialLoadListener = new MaterialController.EmbeddedCallback() {
        @Override
        public void onLoaded(IEmbeddedMaterial embeddedMaterial) {
            try {
                material = embeddedMaterial;
                // The slot becomes visible only once content has loaded, because the load path hid
                // it beforehand.
                rootView.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed load changes nothing here: the slot stays hidden and loading keeps its current
        // value.
        @Override
        public void onFailed() {
        }
    };

    public WorkoutAdItemView(Context context) {
        this(context, null);
    }

    public WorkoutAdItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutAdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_recycler_adcontainer, this);
        rootView = findViewById(R.id.rootView_ad_item);
        adContainer = (BBaseMaterialViewCompat) findViewById(R.id.ad_container);
        // Takes the entry at index 1 of the account material's others collection, so that
        // collection needs at least two entries when the view is built.
        davinciId = bbase.account().getMaterial().getOthers().get(1).getDavinciId();
    }

    public void refresh() {
        if (!SMSettings.getInstance().isAdsOpen("sw138")){
            rootView.setVisibility(GONE);
        }else {
            // Cases: no request in flight and no usable material starts a load; unexpired material
            // is shown; material held during a reload is shown; a pending first load with no
            // material stays hidden.
            if (!loading && (material == null || material.isExpired())) {
                rootView.setVisibility(GONE);
                if (adContainer!=null) {
                    adContainer.removeAllViews();
                }
                loading = true;
                bbase.usage().recordAdShouldShow(davinciId);
                bbase.hades().checkAvailable(adListener);
            } else if (material != null) {
                rootView.setVisibility(VISIBLE);
            } else {
                // Reached only while the first load is pending and no material has arrived yet.
                rootView.setVisibility(GONE);
            }
        }
    }

}
