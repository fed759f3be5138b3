/*
 * Supplies the likers of one post to PagedListFragment: the post id travels in the arguments, each
 * page of PAGE_SIZE rows comes from the like dao, and every row is a PostLikeItemView.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.PostLikeItemView;

/**
 * The users who like the post whose id it is given; it loads as soon as its view exists.
 */
public class PostLikeListFragment extends PagedListFragment<LikeBean> {

    public static PostLikeListFragment newInstance(long id) {
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, which the framework restores along with the fragment, so
        // the id survives recreation.
        args.putLong("id", id);
        PostLikeListFragment fragment = new PostLikeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadPage(int page, ListCallback<LikeBean> callback) {
        // Every page request sends the same post id with the page number chosen by
        // PagedListFragment.
        HttpDaoFactory.newLikeDao().getLikes(getArguments().getLong("id"), page, PAGE_SIZE, callback);
    }

    @Override
    protected View createItemView() {
        return new PostLikeItemView(getActivity());
    }

    @Override
    protected void bindItemView(View view, LikeBean item) {
        ((PostLikeItemView) view).setPostLikeBean(item);
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }
}
