/*
 * Lists languages with a single selection, kept as one index in the adapter. Each row reports its
 * tap through a callback that carries the position it was bound with. The adapter stores that
 * index and rebinds every row, so only the matching row shows as selected.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.LanguageInfo;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.LanguageItemView;

import java.util.List;

/**
 * The language list: one LanguageItemView per language, a tapped row becomes the single selection.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<LanguageInfo> data;
    /**
     * -1 means nothing is selected; it matches no row, since positions start at 0.
     */
    private int selectedPosition = -1;

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LanguageInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position, boolean refresh) {
        selectedPosition = position;
        if (refresh) {
            // A full refresh is needed to clear the highlight on the row that was selected before.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LanguageItemView itemView = new LanguageItemView(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // There is one callback per created view. It relies on setPosition in onBindViewHolder, so
        // a recycled view reports the row it shows now.
        itemView.setCallback(new ShareCallbacks.BiValueCallback<LanguageInfo, Integer>() {
            @Override
            public void onCallback(LanguageInfo info, Integer position) {
                setSelectedPosition(position, true);
            }
        });
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageItemView itemView = (LanguageItemView) holder.itemView;
        itemView.setLanguageBean(data.get(position));
        itemView.setPosition(position);
        itemView.setItemSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // Before setData, or after setData(null), the list is empty.
        return data == null ? 0 : data.size();
    }
}
