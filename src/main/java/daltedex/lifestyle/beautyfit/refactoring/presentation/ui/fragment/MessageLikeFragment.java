/*
 * Supplies the like messages to PagedListFragment, which owns paging and the adapter; pages come
 * from the message use case rather than straight from a dao, and every row is a
 * MessageLikeItemView.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.view.View;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgLikeBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.MessageLikeItemView;

/**
 * The message center's page of like messages, newest first; it loads when it is first shown.
 */
public class MessageLikeFragment extends PagedListFragment<MsgLikeBean> {

    public static MessageLikeFragment newInstance() {
        return new MessageLikeFragment();
    }

    @Override
    protected void loadPage(int page, ListCallback<MsgLikeBean> callback) {
        // Only the page number is passed, so the page size is left to the use case, not to
        // PAGE_SIZE.
        UseCaseFactory.createMessageUseCase().loadLikeMessages(page, callback);
    }

    @Override
    protected View createItemView() {
        return new MessageLikeItemView(getActivity());
    }

    /**
     * The cast holds because every row view is made by createItemView.
     */
    @Override
    protected void bindItemView(View view, MsgLikeBean item) {
        ((MessageLikeItemView) view).setLikeMsgBean(item);
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }
}
