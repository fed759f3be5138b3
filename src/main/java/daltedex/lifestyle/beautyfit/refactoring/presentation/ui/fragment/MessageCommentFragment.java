/*
 * Pages through comment messages through the message use case. The use case takes only the page
 * number, so any page size is decided there, and each message is drawn by a
 * MessageCommentItemView.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.view.View;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.MessageCommentItemView;

/**
 * The message center's page of comment messages, newest first; it loads when it is first shown.
 */
public class MessageCommentFragment extends PagedListFragment<MsgCommentBean> {

    public static MessageCommentFragment newInstance() {
        // Needs no arguments, since the use case supplies everything beyond the page number.
        return new MessageCommentFragment();
    }

    @Override
    protected void loadPage(int page, ListCallback<MsgCommentBean> callback) {
        UseCaseFactory.createMessageUseCase().loadCommentMessages(page, callback);
    }

    @Override
    protected View createItemView() {
        return new MessageCommentItemView(getActivity());
    }

    @Override
    protected void bindItemView(View view, MsgCommentBean item) {
        ((MessageCommentItemView) view).setMessageCommentBean(item);
    }

    @Override
    protected boolean isAutoLoad() {
        // Returns true here, while the follower and following lists return false.
        return true;
    }
}
