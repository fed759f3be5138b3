/*
 * Shows the fixed dialog_bmi_info layout without a title bar; its OK button only closes the
 * dialog.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import daltedex.lifestyle.beautyfit.R;

/**
 * Explains the BMI and its categories.
 */
public class BmiInfoDialog extends Dialog {

    public BmiInfoDialog(Context context) {
        super(context);
        // Requested before setContentView because the platform rejects it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bmi_info);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
