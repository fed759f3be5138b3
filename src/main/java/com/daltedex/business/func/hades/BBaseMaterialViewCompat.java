/*
 * Hosts one custom-layout embedded material. bind asks HadesSdk.mediation to register the caller's
 * ICustomMaterialView against the material, fills the title, icon, banner, description and
 * call-to-action slots the container exposes, and then adds the registered view as a child of this
 * FrameLayout. When the container is a RatioMaterialView, registration also receives its ratio. A
 * slot is filled only when the container returns a view of the expected widget type, so a
 * container may leave slots out. In this package it is reached through
 * MaterialControllerImpl.showCustomView, which passes in a material already fetched from the ad
 * spaces.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.R;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterialMediaView;

public class BBaseMaterialViewCompat extends FrameLayout {

    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses media style 0 for the banner media view.
     */
    public void bind(ICustomMaterialView container, IEmbeddedMaterial embeddedMaterial) {
        bind(container,embeddedMaterial, 0);
    }
    /**
     * Returns without doing anything when either argument is null. Exceptions raised while binding
     * are caught inside this method and do not reach the caller.
     */
    public void bind(ICustomMaterialView container, IEmbeddedMaterial embeddedMaterial, int mediaStyle) {
        if (container == null || embeddedMaterial == null) {
            return;
        }
        try {
            // Clears the previously bound material, so binding again replaces this host's content
            // instead of adding to it.
            removeAllViews();
            View containerView = null;
            // A ratio-aware container uses the three-argument register overload. The returned view
            // is what gets added to this layout at the end; when it is null, nothing is added.
            if (container instanceof RatioMaterialView) {
                float ratio = ((RatioMaterialView) container).getRatio();
                containerView = com.android.utils.hades.sdk.HadesSdk.mediation.registerCustomMaterialView(container, embeddedMaterial, ratio);
            } else {
                containerView = com.android.utils.hades.sdk.HadesSdk.mediation.registerCustomMaterialView(container, embeddedMaterial);
            }

            if (container.getTitleView() != null && container.getTitleView() instanceof TextView) {
                ((TextView) container.getTitleView()).setText(embeddedMaterial.getTitle());
            }

            if (container.getIconView() != null && container.getIconView() instanceof ImageView) {
                // A material without an icon hides the icon slot instead of leaving it empty.
                if (embeddedMaterial.hasIcon()) {
                    embeddedMaterial.loadIcon((ImageView) container.getIconView());
                } else {
                    container.getIconView().setVisibility(View.GONE);
                }
            }

            // The banner slot has to be a FrameLayout because each bind creates a new media view
            // and adds it to that slot.
            if (container.getBannerView() != null && container.getBannerView() instanceof FrameLayout) {
                IMaterialMediaView mediaView = com.android.utils.hades.sdk.HadesSdk.mediation.createMaterialMediaView();
                mediaView.setMediaStyle(mediaStyle);
                mediaView.setEmbeddedMaterial(embeddedMaterial);
                mediaView.setFitType(1);
                View mediaViewBody = mediaView.getView();
                // The media view fills the banner's width and lets the media decide its height.
                mediaViewBody.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((FrameLayout) container.getBannerView()).addView(mediaViewBody);
            }

            if (container.getDescriptionView() != null && container.getDescriptionView() instanceof TextView) {
                // A null or empty description hides the description view.
                if (!TextUtils.isEmpty(embeddedMaterial.getDescription())) {
                    ((TextView) container.getDescriptionView()).setText(embeddedMaterial.getDescription());
                } else {
                    container.getDescriptionView().setVisibility(View.GONE);
                }
            }

            if (container.getCTAView() != null && container.getCTAView() instanceof TextView) {
                // Without an action title, the call-to-action falls back to the open_connection
                // string resource, so the button still shows text.
                if (!TextUtils.isEmpty(embeddedMaterial.getActionTitle())) {
                    ((TextView) container.getCTAView()).setText(embeddedMaterial.getActionTitle());
                } else {
                    ((TextView) container.getCTAView()).setText(R.string.open_connection);
                }

            }
            // Added last, after every slot has been filled, at full width and content height.
            if (containerView != null) {
                containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(containerView);
            }
        } catch (Exception e) {
        }
    }


}
