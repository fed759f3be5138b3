/*
 * Wraps whatever adapter is set in a private Wrapper, which is what the RecyclerView actually
 * shows. The Wrapper places the header before the inner rows and the footer after them, and its
 * observer forwards the inner adapter's changes with positions shifted past the header. onScrolled
 * asks the listener for a page once per reach of the bottom.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list that asks its listener for the next page when the user scrolls it to the bottom
 * (PullRefreshMode.BOTTOM). Around the given adapter's rows it shows an optional header, and once
 * showDataEnd is called, the data-end footer. A page request runs until finishLoading or
 * showDataEnd; none is asked for while load-more is disabled or after the data end, until
 * resetLoadState.
 */
public class PullRefreshRecyclerView extends RecyclerView {
    /**
     * Reserved view types for the header and footer; an inner adapter must not use these two
     * values, or its rows would be taken for them.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public enum PullRefreshMode { BOTTOM }

    public interface OnLoadPageDataListener {
        void onLoadPageData();
    }

    private PullRefreshMode mode = PullRefreshMode.BOTTOM;
    private OnLoadPageDataListener listener;
    private View headerView;
    private View dataEndView;
    /**
     * The caller's adapter; a position in it is the wrapper position minus headerCount().
     */
    private Adapter inner;
    private final Wrapper wrapper = new Wrapper();
    private boolean loadMoreEnabled = true;
    /**
     * Set when a page is requested and cleared by finishLoading, showDataEnd or resetLoadState;
     * while it is set, further bottom scrolls ask for nothing.
     */
    private boolean loading;
    private boolean dataEnd;

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshMode(PullRefreshMode mode) {
        this.mode = mode;
    }

    public void setLoadPageDataListener(OnLoadPageDataListener listener) {
        this.listener = listener;
    }

    public void setHeaderViewBeforeLoading(View headerView) {
        this.headerView = headerView;
        wrapper.notifyDataSetChanged();
    }

    public void setFooterDataEndView(View dataEndView) {
        this.dataEndView = dataEndView;
        wrapper.notifyDataSetChanged();
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    public void finishLoading() {
        loading = false;
    }

    public void showDataEnd() {
        loading = false;
        dataEnd = true;
        // Refreshes the list so getItemCount picks up the footer row.
        wrapper.notifyDataSetChanged();
    }

    public void resetLoadState() {
        loading = false;
        dataEnd = false;
        wrapper.notifyDataSetChanged();
    }

    /**
     * The old adapter's observer is removed first so its changes no longer move the wrapper's
     * rows; super gets the Wrapper, or null to clear the list.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(wrapper.observer);
        }
        inner = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(wrapper.observer);
        }
        super.setAdapter(adapter == null ? null : wrapper);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 means a downward scroll, and canScrollVertically(1) being false means the list
        // can go no further down.
        if (dy > 0 && mode == PullRefreshMode.BOTTOM && loadMoreEnabled && !loading && !dataEnd
                && listener != null && !canScrollVertically(1)) {
            // Set before the listener runs, so scroll events during the request do not ask again.
            loading = true;
            listener.onLoadPageData();
        }
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private class Wrapper extends Adapter<ViewHolder> {
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // Each range keeps its count, but its start moves past the header: with a header,
                // inner position 3 becomes 4.
                notifyItemRangeChanged(start + headerCount(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headerCount(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headerCount(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // A move is passed on as a full change rather than as a shifted move.
                notifyDataSetChanged();
            }
        };

        @Override
        public int getItemCount() {
            // Header, then inner rows, then the footer only when dataEnd is set and a footer view
            // exists: a header, 10 inner rows and data end give 12 rows, with the footer at
            // position 11.
            return headerCount() + (inner == null ? 0 : inner.getItemCount()) + (dataEnd && dataEndView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            return position - headerCount() < inner.getItemCount() ? inner.getItemViewType(position - headerCount()) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? headerView : dataEndView;
                // A view can have only one parent, so the header or footer view is removed from
                // any earlier parent before it is wrapped again.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer are fixed views with nothing to bind.
            if (holder.getItemViewType() != TYPE_HEADER && holder.getItemViewType() != TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
