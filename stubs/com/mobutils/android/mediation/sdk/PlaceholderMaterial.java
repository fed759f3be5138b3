// Stand-in for the ad mediation SDK: a plain placeholder material (a title on a plain view) that reports click and close.
package com.mobutils.android.mediation.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

/**
 * Serves one placeholder material as embedded view, popup or strip: a light-grey TextView titled
 * "Ad " plus the space number, whose tap reports a click. The popup is a Dialog over the
 * mediation's current activity, and its dismissal reports a close. destroy clears both listeners
 * before dismissing, so destroying reports no close.
 */
public class PlaceholderMaterial implements IEmbeddedMaterial, IPopupMaterial, IStripMaterial {
    private final Mediation mediation;
    private final int space;
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;
    private Dialog dialog;

    PlaceholderMaterial(Mediation mediation, int space) {
        this.mediation = mediation;
        this.space = space;
    }

    @Override
    public int getMaterialType() {
        return space;
    }

    @Override
    public void destroy() {
        clickListener = null;
        closeListener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public String getTitle() {
        return "Ad " + space;
    }

    @Override
    public boolean hasIcon() {
        return false;
    }

    @Override
    public void loadIcon(ImageView view) {
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getActionTitle() {
        return "";
    }

    @Override
    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        closeListener = listener;
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMaterialClick();
        }
    }

    /** A plain view showing the title; a tap is the material's click. */
    public View makeView(Context context) {
        TextView view = new TextView(context);
        view.setText(getTitle());
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setPadding(32, 32, 32, 32);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        return view;
    }

    /** Shows over the activity in front (once while shown); dismissing it is the material's close. */
    @Override
    public void showAsPopup() {
        Activity activity = mediation.currentActivity();
        if (activity == null || dialog != null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(makeView(activity));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (closeListener != null) {
                    closeListener.onMaterialClose();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void addStrip(ViewGroup container) {
        container.removeAllViews();
        container.addView(makeView(container.getContext()));
    }
}
