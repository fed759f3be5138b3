/*
 * Pages through one user's followers. The user id goes into the arguments at creation, and each
 * page request reads it back and asks the activity DAO for that page at PAGE_SIZE. Rows are drawn
 * by FollowerItemView.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.FollowerItemView;

/**
 * The followers of the user whose id it is given; it loads as soon as its view exists.
 */
public class FollowersListFragment extends PagedListFragment<FollowerBean> {

    public static FollowersListFragment newInstance(long id) {
        Bundle args = new Bundle();
        // Stored in the arguments, so the id is still there when the system recreates the
        // fragment.
        args.putLong("id", id);
        FollowersListFragment fragment = new FollowersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadPage(int page, ListCallback<FollowerBean> callback) {
        HttpDaoFactory.newActivityDao().getFollowers(getArguments().getLong("id"), page, PAGE_SIZE, callback);
    }

    @Override
    protected View createItemView() {
        return new FollowerItemView(getActivity());
    }

    @Override
    protected void bindItemView(View view, FollowerBean item) {
        ((FollowerItemView) view).setFollowerBean(item);
    }

    @Override
    protected boolean isAutoLoad() {
        // Returns false, unlike the message comment list.
        return false;
    }
}
