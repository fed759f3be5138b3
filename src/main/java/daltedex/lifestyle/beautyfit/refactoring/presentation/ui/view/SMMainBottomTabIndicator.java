/*
 * Turns the children of its inflated layout into tabs. It listens for clicks on each child, keeps
 * the selected index, marks only that child as selected, and reports a new selection or a repeated
 * tap to a single OnTabSelectListener.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import daltedex.lifestyle.beautyfit.R;

/**
 * Bottom bar of the home screen: one tab per child of its layout, each a label with a red point.
 */
public class SMMainBottomTabIndicator extends LinearLayout implements View.OnClickListener {
    /**
     * -1 means no tab is selected yet, so the first tap counts as a selection and is reported with
     * lastIndex -1.
     */
    private int currentTab = -1;
    private OnTabSelectListener innerListener;

    public SMMainBottomTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_main_bottom_tab, this);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setInnerListener(OnTabSelectListener listener) {
        innerListener = listener;
    }

    /**
     * Marks the tab as selected without telling the listener.
     */
    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Expects each tab to be a ViewGroup whose second child is the red point; GONE also frees the
     * point's space.
     */
    public void setRedPointVisibility(int index, boolean visible) {
        ((ViewGroup) getChildAt(index)).getChildAt(1).setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The clicked child's index is the tab index, since only direct children get this
        // listener.
        int index = indexOfChild(v);
        if (index == currentTab) {
            if (innerListener != null) {
                innerListener.onTabReselected(index);
            }
            return;
        }
        // Read before setCurrentTab overwrites it, so the listener gets both the old and the new
        // index.
        int last = currentTab;
        setCurrentTab(index);
        if (innerListener != null) {
            innerListener.onTabSelected(index, last);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int currentIndex, int lastIndex);

        void onTabReselected(int currentIndex);
    }
}
