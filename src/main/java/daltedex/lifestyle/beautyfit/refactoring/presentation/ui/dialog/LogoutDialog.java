/*
 * Logout confirmation dialog built on SMBaseAlertDialog. It relabels the OK button and inflates
 * its body once. On OK it records a usage event, logs the user out through UserManager, closes,
 * and then calls an optional callback. Cancel only records and closes.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.dialog;

import android.content.Context;
import android.view.View;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMBaseAlertDialog;

public class LogoutDialog extends SMBaseAlertDialog{

    private ShareCallbacks.Callback callback;

    private View contentView;

    public LogoutDialog(Context context) {
        super(context);
        setButtonText();
    }

    private void setButtonText() {
        okButton.setText(getContext().getResources().getString(R.string.log_out));
    }

    @Override
    protected View createContentView() {
        // Inflated on the first call and cached, so later calls return the same view.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.dialog_sm_logout, null);
        }
        return contentView;
    }

    @Override
    protected void onOkClick() {
        bbase.usage().record("Dialog_Log_Out_Yes", StringConstants.defaultValue());
        UserManager.getInstance().logout(true);
        // The dialog is cancelled before the callback runs. A null callback means logout just ends
        // here.
        cancel();

        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    protected void onCancelClick() {
        bbase.usage().record("Dialog_Log_Out_No", StringConstants.defaultValue());
        cancel();
    }

    public void setCallback(ShareCallbacks.Callback callback) {
        this.callback = callback;
    }
}
