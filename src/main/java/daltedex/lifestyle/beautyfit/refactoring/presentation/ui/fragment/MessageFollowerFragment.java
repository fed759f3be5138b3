/*
 * Supplies the followers list to PagedListFragment, which owns paging, the adapter and the choice
 * between refresh and load-more. Each page is fetched from the message dao's getSystemMessages
 * with the shared page size of 15, and every row is a MessageFollowItemView.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.view.View;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.MessageFollowItemView;

/**
 * The message center's page of new followers, newest first; it loads when it is first shown.
 */
public class MessageFollowerFragment extends PagedListFragment<FollowerBean> {

    public static MessageFollowerFragment newInstance() {
        return new MessageFollowerFragment();
    }

    @Override
    protected void loadPage(int page, ListCallback<FollowerBean> callback) {
        // The page number comes from PagedListFragment: 1 on refresh, and the last loaded page
        // plus one on load-more.
        HttpDaoFactory.newMsgDao().getSystemMessages(page, PAGE_SIZE, callback);
    }

    @Override
    protected View createItemView() {
        return new MessageFollowItemView(getActivity());
    }

    @Override
    protected void bindItemView(View view, FollowerBean item) {
        ((MessageFollowItemView) view).setFollowerBean(item);
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }
}
