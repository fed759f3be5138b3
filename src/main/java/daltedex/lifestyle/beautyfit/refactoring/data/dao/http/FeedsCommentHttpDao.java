/*
 * Declares the calls for listing, adding and deleting comments on a feed; each returns void and
 * hands its outcome to the given callback.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;

public interface FeedsCommentHttpDao {

    void getFeedComments(long feedId, int pn, int size, ListCallback<FeedsCommentBean> callback);

    /**
     * Takes both a replyId and a feedId; its result reaches the caller as a Long through the
     * callback.
     */
    void addFeedComment(long replyId, long feedId, String content, ResultCallback2<Long> callback);

    void deleteFeedComment(long commentId, ActionCallback callback);

}
