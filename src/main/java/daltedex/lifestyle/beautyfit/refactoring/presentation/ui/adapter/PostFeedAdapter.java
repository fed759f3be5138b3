/*
 * Keeps post cards as PostFeedsBeanExt objects in its own list, converting plain beans in setData
 * and addData, and binds them into HomeFeedsItemView rows whose taps come back through
 * OnFeedsActionListener. A card tap opens the detail with the request code given at construction,
 * so the calling activity can tell results apart; FeedsAdapter passes its own code. With
 * setMyProfile(true), a long press asks for confirmation and deletes the post on the server. Only
 * after the server succeeds does it remove the card locally and call the listener.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.HomeFeedsItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The post cards of a user's profile. A tapped card opens the post's detail for result 104. On
 * one's own profile a long press deletes the post (after a confirmation), and the data change
 * listener hears of it.
 */
public class PostFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HomeFeedsItemView.OnFeedsActionListener {

    /**
     * Receives the post author's id after a post is deleted here.
     */
    public interface DataChangeListener {
        void onDataChanged(long userId);
    }

    protected final Context context;
    /**
     * Protected so subclasses can walk and change the cards; every entry is a PostFeedsBeanExt,
     * even when plain beans were given.
     */
    protected final List<PostFeedsBeanExt> feeds = new ArrayList<>();
    /**
     * Passed to openFeedsDetailForResult; it is 104 unless a subclass passes another code.
     */
    private final int detailRequestCode;
    /**
     * Read when a row is bound, so a change affects only rows bound afterward.
     */
    private boolean myProfile;
    private DataChangeListener dataChangeListener;

    public PostFeedAdapter(Context context) {
        this(context, 104);
    }

    protected PostFeedAdapter(Context context, int detailRequestCode) {
        this.context = context;
        this.detailRequestCode = detailRequestCode;
    }

    public void setMyProfile(boolean myProfile) {
        this.myProfile = myProfile;
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    public boolean isEmpty() {
        return feeds.isEmpty();
    }

    public void setData(List<? extends PostFeedsBean> list) {
        feeds.clear();
        addData(list);
    }

    public void addData(List<? extends PostFeedsBean> list) {
        // A null list adds nothing but still notifies, so setData(null) shows an empty list.
        for (PostFeedsBean bean : list == null ? new ArrayList<PostFeedsBean>() : list) {
            // An Ext bean is kept as the same object; any other bean goes into a fresh Ext through
            // copyFrom.
            PostFeedsBeanExt feed = bean instanceof PostFeedsBeanExt ? (PostFeedsBeanExt) bean : new PostFeedsBeanExt();
            if (feed != bean) {
                feed.copyFrom(bean);
            }
            feeds.add(feed);
        }
        notifyDataSetChanged();
    }

    public void updateFeed(PostFeedsBeanExt feed) {
        for (int i = 0; i < feeds.size(); i++) {
            // Matches by post id and replaces every matching card with the given object, notifying
            // only those rows; with no match the list is unchanged.
            if (feeds.get(i).getPostId() == feed.getPostId()) {
                feeds.set(i, feed);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeFeedsItemView view = new HomeFeedsItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setInnerListener(this);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PostFeedsBeanExt feed = feeds.get(position);
        HomeFeedsItemView view = (HomeFeedsItemView) holder.itemView;
        view.setPosition(position);
        view.setFeedsBean(feed);
        // Set on every bind, and null when not on one's own profile, so a recycled view never
        // keeps an earlier row's delete handler.
        view.setOnLongClickListener(!myProfile ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the bean captured at bind time, which is the one removed on success.
                confirmDelete(feed);
                return true;
            }
        });
    }

    @Override
    public void onItemClick(PostFeedsBean feedsBean, int position) {
        // The context must be an Activity; any other context makes this cast throw.
        Navigator.getInstance().openFeedsDetailForResult((Activity) context, feedsBean, detailRequestCode);
    }

    @Override
    public void onUserClick(PostFeedsBean feedsBean, int position) {
    }

    private void confirmDelete(final PostFeedsBeanExt feed) {
        final SMAlertDialog dialog = new SMAlertDialog(context);
        dialog.setDialogTitle(R.string.delete);
        dialog.setOkText(R.string.delete);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the request starts, so the outcome shows only as the
                // list update or a toast.
                dialog.cancel();
                HttpDaoFactory.newFeedsDao().deleteFeed(feed.getPostId(), new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The local list changes only after the server confirms, and on error
                        // nothing is removed.
                        feeds.remove(feed);
                        notifyDataSetChanged();
                        if (dataChangeListener != null) {
                            dataChangeListener.onDataChanged(feed.getUserId());
                        }
                    }

                    @Override
                    public void onError(SMException e) {
                        Toast.makeText(context, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }
}
