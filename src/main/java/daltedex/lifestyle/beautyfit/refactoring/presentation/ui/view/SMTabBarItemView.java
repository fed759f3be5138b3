package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a bottom tab bar: a label whose colour follows the selected state.
 */
public class SMTabBarItemView extends TextView {
    public SMTabBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setLabelText(String text) {
        setText(text);
    }
}
