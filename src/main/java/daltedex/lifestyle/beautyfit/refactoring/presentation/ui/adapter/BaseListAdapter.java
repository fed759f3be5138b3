/*
 * Base RecyclerView adapter that holds a list of V items and routes row clicks to a callback.
 * onBindViewHolder attaches one shared click listener to each row and stores the row's item and
 * position as view tags. The listener reads those tags back and passes them to the callback given
 * to setItemClickCallback. Subclasses create their own view holders, and setItems swaps the list
 * with an optional refresh.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ItemClickCallback;

import java.util.List;

/**
 * 列表Adapter基类，实现了基础的Item点击功能，项目中如需使用ItemOnClick功能，请直接继承这个类。 V为数据类，D为ViewHolder类
 */
public abstract class BaseListAdapter<V, D extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<D> {
    /**
     * May be null, in which case getItemCount reports 0 and getItem returns null.
     */
    protected List<V> items;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Null until setItemClickCallback is called; clicks are ignored while it is null.
     */
    private ItemClickCallback<V> clickCallback;

    public BaseListAdapter(Context context) {
        // Starts with no list, so the adapter shows zero rows until setItems is called.
        this(context, null);
    }

    public BaseListAdapter(Context context, List<V> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<V> items) {
        setItems(items, true);
    }

    /**
     * Passing false replaces the list without notifying, so the caller is left to refresh the
     * RecyclerView.
     */
    public void setItems(List<V> items, boolean postModify) {
        this.items = items;
        if (postModify)
            notifyDataSetChanged();
    }

    @Override
    public D onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(D holder, int position) {
        // Rows share one listener, which tells them apart only by the tags set below, so a
        // subclass that overrides this without calling super loses click handling.
        holder.itemView.setOnClickListener(itemClickListener);
        V v = getItem(position);
        holder.itemView.setTag(R.id.key_first, v);
        holder.itemView.setTag(R.id.key_second, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for positions at or past the end, for example position 5 in a 5-item list.
     */
    public V getItem(int position) {
        if (items == null || position >= items.size())
            return null;
        return items.get(position);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast is unchecked, and the tag holds whatever getItem returned, which may be
            // null.
            V m = (V) v.getTag(R.id.key_first);
            Integer position = (Integer) v.getTag(R.id.key_second);
            if (clickCallback != null) {
                clickCallback.onItemClick(m, position);
            }
        }
    };

    public void setItemClickCallback(ItemClickCallback<V> clickCallback) {
        this.clickCallback = clickCallback;
    }


}
