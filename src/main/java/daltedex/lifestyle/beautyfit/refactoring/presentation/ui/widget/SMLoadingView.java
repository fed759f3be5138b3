/*
 * Builds a centred vertical stack in code, with an indeterminate spinner above a text line, so no
 * layout file is needed. Only the text can change afterwards, through setLoadingText, which is why
 * the TextView is kept in a field.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text under it, shown while a page loads.
 */
public class SMLoadingView extends LinearLayout {
    private final TextView textView;

    public SMLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        addView(textView);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }
}
