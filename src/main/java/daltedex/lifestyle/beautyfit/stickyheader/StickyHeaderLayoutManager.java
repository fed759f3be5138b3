/*
 * An item decoration, added on attach and removed on detach, draws over the rows after they are
 * drawn. It uses one reused header holder, bound each frame to the header of the top visible row.
 * The holder is created lazily from the attached StickyHeaderAdapter and is never added to the
 * RecyclerView, so this code measures and lays it out itself before drawing.
 */
package daltedex.lifestyle.beautyfit.stickyheader;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical list (of a StickyHeaderAdapter) whose top row's day header stays pinned over it until
 * the next day's header pushes it away.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    private RecyclerView.ViewHolder header;

    private final RecyclerView.ItemDecoration pinnedHeader = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            View first = parent.getChildAt(0);
            if (first == null || !(parent.getAdapter() instanceof StickyHeaderAdapter)) {
                return;
            }
            StickyHeaderAdapter adapter = (StickyHeaderAdapter) parent.getAdapter();
            int position = parent.getChildAdapterPosition(first);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (header == null) {
                header = adapter.createViewHolder(parent, StickyHeaderAdapter.TYPE_HEADER);
            }
            adapter.bindViewHolder(header, adapter.getHeaderPosition(position));
            View view = header.itemView;
            // An exact parent width with an unspecified height lets the header take its natural
            // height. Laying it out at the origin is needed because a view that was never laid out
            // has zero size and draws nothing.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            float top = 0;
            View next = parent.getChildAt(1);
            // Push-up: with a 48 px header and the next header's top at 30 px, top becomes -18, so
            // the pinned header slides out as the new one arrives. An unpositioned child gives -1,
            // which isHeader rejects.
            if (next != null && adapter.isHeader(parent.getChildAdapterPosition(next)) && next.getTop() < view.getHeight()) {
                top = next.getTop() - view.getHeight();
            }
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
    };

    public StickyHeaderLayoutManager() {
        super(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(pinnedHeader);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(pinnedHeader);
        super.onDetachedFromWindow(view, recycler);
    }
}
