/*
 * Binds post comments from BaseListAdapter's item list into rows built from the comment-message
 * layout. Each row formats the comment's time and puts the replied user's name before the text of
 * a reply. The insert and remove helpers only notify the RecyclerView, so the list returned by
 * getData must already hold the change when they are called.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The comments of a post: avatar, name, the text (after "@name" when it replies to someone) and
 * the time. A tapped row goes to the item click callback.
 */
public class FeedsCommentAdapter extends BaseListAdapter<FeedsCommentBean, RecyclerView.ViewHolder> {
    /**
     * Month/day and 24-hour time, in the device's default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");

    public FeedsCommentAdapter(Context context) {
        super(context);
    }

    public List<FeedsCommentBean> getData() {
        return items;
    }

    public void setData(List<FeedsCommentBean> data, boolean notify) {
        setItems(data, notify);
    }

    /** Rows after the position move, so their bound positions are refreshed too. */
    public void notifyCommentInserted(int position) {
        notifyItemInserted(position);
        // Example: with 6 items after an insert at position 2, this rebinds 4 rows, positions 2 to
        // 5.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    public void notifyCommentRemoved(int position) {
        notifyItemRemoved(position);
        // getItemCount is already one smaller here. Removing at position 1 from 5 items leaves 4,
        // so positions 1 to 3 are rebound.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_comment_message, parent, false);
        // The shared layout has a post thumbnail that this list does not show.
        view.findViewById(R.id.iv_comment_postImage).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FeedsCommentBean comment = getItem(position);
        // Create times are in seconds, and multiplying by 1000L gives milliseconds as a long. A
        // reply reads "@name  text" with two spaces, while an empty or null reply name leaves just
        // the text.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_comment_title)).setText(comment.getName());
        ((TextView) view.findViewById(R.id.tv_comment_content)).setText(
                (TextUtils.isEmpty(comment.getReplyUserName()) ? "" : "@" + comment.getReplyUserName() + "  ") + comment.getText());
        ((TextView) view.findViewById(R.id.tv_comment_time)).setText(dateFormat.format(new Date(comment.getCreateTime() * 1000L)));
        // Shows the default avatar while the user's picture loads.
        Glide.with(context).load(comment.getUserPictureUrl()).placeholder(R.drawable.login_avastar)
                .into((ImageView) view.findViewById(R.id.iv_comment_avatar));
    }
}
