/*
 * Base for lists with one row type. Subclasses create and fill the row views, while this class
 * sizes them to the list width and keeps the items in BaseListAdapter's list; appendItems adds a
 * further page to that list.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one view type for a paged list: a refresh replaces the items, a further page is
 * appended. Each row view handles its own clicks.
 */
public abstract class ListAdapter<V> extends BaseListAdapter<V, RecyclerView.ViewHolder> {

    public ListAdapter(Context context) {
        super(context);
    }

    protected abstract View createItemView();

    protected abstract void bindItemView(View view, V item);

    public void appendItems(List<V> more) {
        // Creates the list on the first append; a null page adds nothing but still refreshes the
        // view.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (more != null) {
            items.addAll(more);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView();
        // Every row spans the list's width and wraps its height, whatever view the subclass
        // returns.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView(holder.itemView, getItem(position));
    }
}
