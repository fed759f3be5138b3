/*
 * Contract for working with a feed's comments: loading them by page, posting one with a reply id,
 * and deleting one by id. Each call reports back asynchronously, and posting yields a Long result.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase;

import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;

public interface FeedsCommentUseCase {

    void loadComments(long feedId, int page, ListCallback<FeedsCommentBean> callback);

    void postComment(long replyId, long feedId, String content, ResultCallback2<Long> callback);

    void deleteComment(long commentId, ActionCallback callback);
}
