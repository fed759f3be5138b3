package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An app bar that reports the state of the title bar it collapses into: COLLAPSED while the page
 * is at its top (the title bar hidden in the header), EXPANDED once the header has scrolled away,
 * INTERMEDIATE in between. A scroll starts when it leaves a resting state and ends on EXPANDED.
 */
public class CustomAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    public enum CollapsingToolbarLayoutState { EXPANDED, COLLAPSED, INTERMEDIATE }

    public interface OnCollapsingChangedListener {
        void onScrollStarted(CustomAppBarLayout appBar);

        void onStateChanged(CustomAppBarLayout appBar, CollapsingToolbarLayoutState state);

        void onOffsetChanged(CustomAppBarLayout appBar, int offset, CollapsingToolbarLayoutState state);

        void onScrollEnded(CustomAppBarLayout appBar);
    }

    private CollapsingToolbarLayoutState state;
    private OnCollapsingChangedListener listener;

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(this);
    }

    public void setOnCollapsingChangedListener(OnCollapsingChangedListener listener) {
        this.listener = listener;
    }

    public CollapsingToolbarLayoutState getCollapsingState() {
        return state;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        CollapsingToolbarLayoutState newState = offset == 0 ? CollapsingToolbarLayoutState.COLLAPSED
                : -offset >= getTotalScrollRange() ? CollapsingToolbarLayoutState.EXPANDED : CollapsingToolbarLayoutState.INTERMEDIATE;
        if (listener != null && newState != state) {
            if (newState == CollapsingToolbarLayoutState.INTERMEDIATE) {
                listener.onScrollStarted(this);
            }
            listener.onStateChanged(this, newState);
            if (newState == CollapsingToolbarLayoutState.EXPANDED) {
                listener.onScrollEnded(this);
            }
        }
        state = newState;
        if (listener != null) {
            listener.onOffsetChanged(this, offset, state);
        }
    }
}
