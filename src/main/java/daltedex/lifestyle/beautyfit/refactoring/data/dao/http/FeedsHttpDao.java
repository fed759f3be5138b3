/*
 * Declares the feed calls: three list queries, a detail lookup, a delete and a post. Each returns
 * void and reports through a callback.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.NewFeedsParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;

public interface FeedsHttpDao {

    void getFeeds(long uid, int pn, int size, ListCallback<PostFeedsBean> callback);

    void getHotFeeds(long queryTimestamp, int pn, int size, ListCallback<PostFeedsBean> callback);

    /**
     * Unlike the other two list queries, takes no uid or timestamp and yields PostFeedsBeanExt
     * items.
     */
    void getFollowFeeds(int pn, int size, ListCallback<PostFeedsBeanExt> callback);

    void getFeedDetail(long feedsId, ResultCallback2<PostFeedsBean> callback);

    void deleteFeed(long feedsId, ActionCallback callback);

    /**
     * All input for the new feed comes in one NewFeedsParam; the result arrives as a Long through
     * the callback.
     */
    void postFeed(NewFeedsParam param, ResultCallback2<Long> callback);
}
