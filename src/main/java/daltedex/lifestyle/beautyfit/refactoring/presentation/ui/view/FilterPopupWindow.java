/*
 * Shows a 150dp-wide dropdown of text filter options in a vertical RecyclerView and reports the
 * user's pick. setOptions puts an "all" entry in front of the given options and passes the list to
 * FilterAdapter. The adapter is created in the constructor, so setOptions can be called as soon as
 * the window exists. A click on a row dismisses the window and then calls OptionListener: position
 * 0 goes to onAllSelected, and every other position goes to onOptionSelected with the row text.
 * With no listener set, a click only dismisses.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ItemClickCallback;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow extends PopupWindow {

    private FilterAdapter filterAdapter;
    private OptionListener listener;

    public interface OptionListener {

        void onAllSelected();

        void onOptionSelected(String option);

    }

    public FilterPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setWidth(DisplayUtils.dpToPx(context, 150.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // getWidth() already holds the pixel width set above, so the list is exactly as wide as
        // the popup.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        setContentView(recyclerView);

        filterAdapter = new FilterAdapter(context);
        filterAdapter.setOnItemClickListener(new ItemClickCallback<String>() {
            @Override
            public void onItemClick(String s, int i) {
                // Dismissing first closes the window even when the listener starts another screen
                // or throws.
                dismiss();
                if (listener != null) {
                    // the first entry is the "all" option added in setOptions
                    if (i == 0) {
                        listener.onAllSelected();
                    } else {
                        listener.onOptionSelected(s);
                    }
                }
            }
        });
        recyclerView.setAdapter(filterAdapter);

        // Focusable plus outside-touchable lets the back key and taps outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOptions(List<String> options) {
        // A fresh list leaves the caller's list unchanged. options must not be null, since addAll
        // would throw. Example: ["a", "b"] becomes ["all", "a", "b"], so tapping "b" arrives as
        // position 2 and calls onOptionSelected("b").
        List<String> allOptions = new ArrayList<>();
        allOptions.add(0, "all");
        allOptions.addAll(options);
        filterAdapter.setData(allOptions);
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

}
