/*
 * Builds a simple alert dialog with an optional title, optional body text and OK and Cancel
 * buttons, all inside the frame from SMBaseAlertDialog. The base constructor calls
 * createContentView before this class's constructor body runs, which stores contentView. initViews
 * then looks up the title inside it, so this order must hold. The field has no initializer, so the
 * value set during the super call is kept. Click handling in the base routes to onOkClick or
 * onCancelClick, and either one can be replaced by a caller's listener.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;

public class SMAlertDialog extends SMBaseAlertDialog {

    private View contentView;
    private TextView titleView;
    private TextView contentTextView;

    private View.OnClickListener cancelClickListener;
    private View.OnClickListener okClickListener;

    public SMAlertDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        contentTextView = (TextView) findViewById(R.id.tv_content);

        // Empty strings hide both text views until a caller sets real text.
        setDialogTitle("");
        setContentText("");
    }

    @Override
    protected View createContentView() {

        contentView = View.inflate(getContext(), R.layout.sm_alert_dialog_content, null);
        return contentView;
    }

    public void setDialogTitle(int titleRsId) {
        setDialogTitle(getContext().getString(titleRsId));
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String text) {
        contentTextView.setText(text);
        contentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Null or empty input falls back to the localized "ok" string. Either way the label is shown
     * in upper case, for example "save" becomes "SAVE".
     */
    public void setOkText(String actionOKTitle) {
        okButton.setText(TextUtils.isEmpty(actionOKTitle) ? getContext().getString(R.string.ok).toUpperCase() : actionOKTitle.toUpperCase());
    }

    public void setOkText(int actionOKResId) {
        setOkText(getContext().getString(actionOKResId));
    }

    public void setCancelText(String actionCancelTitle) {
        cancelButton.setText(TextUtils.isEmpty(actionCancelTitle) ? getContext().getString(R.string.cancel).toUpperCase() : actionCancelTitle.toUpperCase());
    }

    /**
     * Overrides the base 0.8, so on a 1080 px wide screen the window is (int)(1080 * 0.85) = 918
     * px wide.
     */
    @Override
    protected float getWidthRatio() {
        return 0.85f;
    }

    /**
     * With a listener set, the default dismiss is skipped, so the dialog stays open unless the
     * listener closes it.
     */
    @Override
    protected void onOkClick() {
        if (okClickListener != null) {
            okClickListener.onClick(okButton);
        } else {
            super.onOkClick();
        }
    }

    @Override
    protected void onCancelClick() {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(cancelButton);
        } else {
            super.onCancelClick();
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okClickListener = listener;
    }
}
