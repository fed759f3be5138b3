/*
 * Shows filter options as plain text rows created in code, one per option string, each passed
 * through PathUtils.getDisplayName before display. Taps go to the callback stored through
 * setItemClickCallback on BaseListAdapter, and setData replaces the whole option list.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ItemClickCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.PathUtils;

import java.util.List;

/**
 * The options of a filter dropdown, one line each (a folder shows its display name).
 */
public class FilterAdapter extends BaseListAdapter<String, RecyclerView.ViewHolder> {

    public FilterAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(ItemClickCallback<String> listener) {
        setItemClickCallback(listener);
    }

    public void setData(List<String> options) {
        setItems(options);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 12 dp is converted to pixels for this screen's density and applied on all four sides.
        int padding = DisplayUtils.dpToPx(context, 12);
        view.setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams make each row span the list's width and be as tall as its
        // text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView).setText(PathUtils.getDisplayName(getItem(position)));
    }
}
