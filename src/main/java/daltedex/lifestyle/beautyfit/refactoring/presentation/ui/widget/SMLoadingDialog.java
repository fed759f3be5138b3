/*
 * Shows a fixed 100 by 100 dp loading dialog with a transparent-background theme unless another
 * theme is passed. The size is set on the window after the layout is applied.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;

public class SMLoadingDialog extends AppCompatDialog {

    public SMLoadingDialog(Context context) {
        this(context, R.style.AppTheme_SM_Transparent_Background);
    }

    public SMLoadingDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_sm_loading);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // dpToPx converts from density-independent units so the box has the same physical size on
        // every screen density.
        layoutParams.width = DisplayUtils.dpToPx(getContext(), 100.0F);
        layoutParams.height = DisplayUtils.dpToPx(getContext(), 100.0F);
        getWindow().setAttributes(layoutParams);
    }
}
