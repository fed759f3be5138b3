/*
 * Shows TimeRecord photos in a grid, with optional header and footer views around them. Positions
 * run with the header at 0 when present, then the records, then the footer last. View types are 0
 * for the header, 1 for a photo and 2 for the footer. Binding maps adapter positions back to
 * record indices and tags each row for the shared click listener. It then loads each record's
 * label through Glide, or shows a placeholder drawable when the checker asks for one. Under a
 * StaggeredGridLayoutManager, the header and footer rows span all columns.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ItemClickCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.TimeRecord;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor overwrites this default with its argument, so items can be null, and
     * getItemCount then returns 0.
     */
    private List<TimeRecord> items = new ArrayList<>();
    private ItemClickCallback<TimeRecord> clickCallback;
    private LayoutInflater inflater;
    private Context context;
    private View headerView = null;
    private View footerView = null;

    /**
     * Lets the host decide at bind time whether photo rows show the placeholder instead of loading
     * images.
     */
    public interface PlaceholderChecker {
        boolean shouldShowPlaceholder();
    }

    private PlaceholderChecker placeholderChecker;

    public PictureSelectAdapter(Context context, List<TimeRecord> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public PictureSelectAdapter(Context context) {
        this(context, null);
    }

    public void setItems(List<TimeRecord> items, boolean postModify) {
        this.items = items;
        if (postModify)
            notifyDataSetChanged();
    }

    public List<TimeRecord> getItems() {
        return items;
    }

    /**
     * Example with a header, a footer and 3 records: the count is 5, position 0 gives 0, position
     * 4 gives 2, and positions 1 to 3 give 1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (position == 0 && headerView != null) {
            type = 0;
        } else if (position == getItemCount() - 1 && footerView != null) {
            type = 2;
        }

        return type;
    }

    /**
     * Notifies because adding or removing a footer changes the row count and the type of the last
     * position.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header and footer are checked again, so types 0 and 2 only map to the stored views when
        // those views exist.
        if (viewType == 0 && headerView != null) {
            holder = new RecyclerView.ViewHolder(headerView) {
            };
        } else if (viewType == 2 && footerView != null) {
            holder = new RecyclerView.ViewHolder(footerView) {
            };
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_picture_select, parent, false);
            holder = new PhotoViewHolder(view);
        }

        return holder;
    }

    /**
     * Loaded on first need and then reused for every placeholder row.
     */
    private Drawable placeholderDrawable;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // header and footer need no binding
        if (!(position == 0 && headerView != null) && !(position == getItemCount() - 1 && footerView != null)) {
            // Converts the adapter position to a record index; with a header, position 1 becomes
            // record 0.
            int pos = position;
            if (headerView != null) {
                pos = position - 1;
            }

            // The instanceof guard keeps record binding off plain header and footer holders.
            if (holder instanceof PhotoViewHolder) {
                holder.itemView.setOnClickListener(clickListener);

                TimeRecord record = items.get(pos);
                holder.itemView.setTag(R.id.key_first, record);
                // Stores the record index, not the adapter position, so the click callback
                // receives an index into items.
                holder.itemView.setTag(R.id.key_second, pos);

                // The checker is asked on every bind, so a change in its answer only shows on rows
                // bound afterwards, for example after setItems with notification.
                if (placeholderChecker != null && placeholderChecker.shouldShowPlaceholder()) {
                    if (placeholderDrawable == null) {
                        placeholderDrawable = context.getResources().getDrawable(R.drawable.bg_round_rect_white);
                    }
                    ((PhotoViewHolder) holder).photoView.setImageDrawable(placeholderDrawable);
                } else {
                    // The record's label is passed to Glide as the image source for the square
                    // view.
                    Glide.with(context).load(record.getLabel()).into(((PhotoViewHolder) holder).photoView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // For example, 3 records with a header and a footer gives 5 rows.
        int count = items.size();
        if (headerView != null) {
            count = count + 1;
        }
        if (footerView != null) {
            count = count + 1;
        }
        return count;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both tags are type-checked before casting; a missing tag yields a null record and
            // position -1.
            TimeRecord m = null;
            Object tag = v.getTag(R.id.key_first);
            if (tag != null && tag instanceof TimeRecord) {
                m = (TimeRecord) tag;
            }
            int position = -1;
            Object pos = v.getTag(R.id.key_second);
            if (pos != null && pos instanceof Integer) {
                position = (Integer) pos;
            }
            if (clickCallback != null) {
                clickCallback.onItemClick(m, position);
            }
        }
    };

    public void setClickCallback(ItemClickCallback<TimeRecord> clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setPlaceholderChecker(PlaceholderChecker checker) {
        this.placeholderChecker = checker;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered grid layout params carry a full-span flag, so other layout managers are
        // left untouched.
        if (null == lp || !(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
        // Header and footer stretch across every column, while photo rows take a single column.
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 2) {
            params.setFullSpan(true);
        } else {
            params.setFullSpan(false);
        }
    }

    /**
     * Holds the square image view from item_picture_select, looked up once per holder.
     */
    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        protected SquareImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (SquareImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
