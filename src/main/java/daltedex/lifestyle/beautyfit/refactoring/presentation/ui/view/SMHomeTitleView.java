/*
 * Inflates its own layout into itself and wires the settings button to the Navigator singleton.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

/**
 * Title bar of the home screen: the app name and the settings button.
 */
public class SMHomeTitleView extends FrameLayout {

    public SMHomeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_home_title, this);
        findViewById(R.id.tv_home_title_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's own context is passed, so settings open from whichever screen holds
                // this title bar.
                Navigator.getInstance().openSettings(getContext());
            }
        });
    }
}
