/*
 * Passes comment requests straight through to the comment HTTP DAO, adding only a fixed page size.
 * Callbacks go through untouched, so results and errors come straight from the DAO.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl;

import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsCommentHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.FeedsCommentUseCase;

public class FeedsCommentUseCaseImpl implements FeedsCommentUseCase {
    private FeedsCommentHttpDao commentHttpApi = HttpDaoFactory.newFeedsCommentDao();

    @Override
    public void loadComments(long feedId, int page, ListCallback<FeedsCommentBean> callback) {
        // The page size is fixed at 10 here; callers choose only the page.
        commentHttpApi.getFeedComments(feedId, page, 10, callback);
    }

    @Override
    public void postComment(long replyId, long feedId, String comment, ResultCallback2<Long> callback) {
        // The content is not checked here, so empty or null text goes through to the DAO as given.
        commentHttpApi.addFeedComment(replyId, feedId, comment, callback);
    }

    @Override
    public void deleteComment(long commentId, ActionCallback actionCallback) {
        commentHttpApi.deleteFeedComment(commentId, actionCallback);
    }
}
