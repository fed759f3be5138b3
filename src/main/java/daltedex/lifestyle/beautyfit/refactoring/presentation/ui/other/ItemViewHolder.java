/*
 * Minimal RecyclerView view holder that only wraps an item view, for adapters that need no cached
 * child views.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
