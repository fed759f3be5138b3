/*
 * Abstract dialog frame that inflates a shared layout, puts a subclass-supplied view into its
 * container and wires the OK and Cancel buttons. Setup runs from the constructor, so subclass
 * hooks (createContentView, getWidthRatio) are called before subclass fields are initialized. The
 * window width is set to a fraction of the screen width. A button click goes through onClick to
 * the overridable onOkClick or onCancelClick, which dismiss by default.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;

public abstract class SMBaseAlertDialog extends AppCompatDialog implements View.OnClickListener
{
    private FrameLayout container;
    protected TextView okButton;
    protected TextView cancelButton;

    public SMBaseAlertDialog(Context context)
    {
        this(context, 0);
    }

    public SMBaseAlertDialog(Context context, int theme)
    {
        super(context, theme);
        initViews();
    }

    private void initViews()
    {
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.dialog_sm_alert);

        container = (FrameLayout) findViewById(R.id.fl_container);
        View contentView = createContentView();
        // A null content view leaves the container empty rather than failing.
        if (contentView != null) {
            container.addView(contentView);
        }

        okButton = (TextView) findViewById(R.id.tv_dlg_action_ok);
        okButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.tv_dlg_action_cancel);
        cancelButton.setOnClickListener(this);


        okButton.setText(getContext().getString(R.string.ok).toUpperCase());

        cancelButton.setText(getContext().getString(R.string.cancel).toUpperCase());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is screen width times the ratio, truncated. For example, 1080 * 0.8 = 864 px.
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(getContext()) * getWidthRatio());
        getWindow().setAttributes(layoutParams);
    }

    protected abstract View createContentView();

    protected float getWidthRatio() {
        return 0.8f;
    }

    protected void onOkClick()
    {
        dismiss();
    }

    protected void onCancelClick()
    {
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are matched by identity, so any other view that registers this listener is
        // ignored.
        if (v == cancelButton) {
            onCancelClick();
        } else if (v == okButton) {
            onOkClick();
        }
    }
}
