package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;

/**
 * Shown in place of a page that could not be loaded for want of a network.
 */
public class SMNetErrorView extends TextView {
    public SMNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.network_error_try_later);
    }
}
