/*
 * Shows dialog_unlock in the transparent dialog style and lets the caller attach the close and
 * invite actions. The setters look up views that the constructor already set, so they work any
 * time after construction.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import daltedex.lifestyle.beautyfit.R;

/**
 * Asks the user to share on Facebook to unlock the next challenge days.
 */
public class UnlockDialog extends AppCompatDialog {

    public UnlockDialog(Context context, String type) {
        super(context, R.style.SM_Transparent_Dialog);
        setContentView(R.layout.dialog_unlock);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.iv_unlock_close).setOnClickListener(listener);
    }

    public void setInviteClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_unlock_invite).setOnClickListener(listener);
    }
}
