/*
 * Pages through the users that one user follows. The id kept in the arguments is read back for
 * every page request at PAGE_SIZE, and each UserFollowBean is drawn by a FollowingItemView.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserFollowBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.FollowingItemView;

/**
 * The users followed by the user whose id it is given; it loads as soon as its view exists.
 */
public class FollowingListFragment extends PagedListFragment<UserFollowBean> {

    public static FollowingListFragment newInstance(long id) {
        Bundle args = new Bundle();
        // Kept in the arguments, so a recreated fragment still requests the same user's list.
        args.putLong("id", id);
        FollowingListFragment fragment = new FollowingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadPage(int page, ListCallback<UserFollowBean> callback) {
        HttpDaoFactory.newActivityDao().getFollowings(getArguments().getLong("id"), page, PAGE_SIZE, callback);
    }

    @Override
    protected View createItemView() {
        return new FollowingItemView(getActivity());
    }

    /**
     * FollowingItemView takes the bean through its setFollowerBean method.
     */
    @Override
    protected void bindItemView(View view, UserFollowBean item) {
        ((FollowingItemView) view).setFollowerBean(item);
    }

    @Override
    protected boolean isAutoLoad() {
        // Returns false, as the followers list does.
        return false;
    }
}
