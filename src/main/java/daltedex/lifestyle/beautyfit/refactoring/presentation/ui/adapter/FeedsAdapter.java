package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

/**
 * The post cards of the hot and following feeds: a card opens its detail for result 102, its
 * author opens their profile, and follow changes made elsewhere are applied to every card of
 * that author.
 */
public class FeedsAdapter extends PostFeedAdapter {

    public FeedsAdapter(Context context) {
        super(context, 102);
    }

    public void updateFollowStatus(long userId, boolean follow) {
        for (PostFeedsBean feed : feeds) {
            if (feed.getUserId() == userId) {
                feed.setFollow(follow);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onUserClick(PostFeedsBean feedsBean, int position) {
        Navigator.getInstance().openUserProfileWithName(context, feedsBean.getUserId(), feedsBean.getName());
    }
}
