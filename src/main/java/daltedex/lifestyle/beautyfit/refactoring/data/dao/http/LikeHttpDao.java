/*
 * Declares asynchronous like and unlike actions on a feed that report only success or failure,
 * plus a paged list of likes for a feed, where pn is the page and size the page length.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;

public interface LikeHttpDao {

    void likeFeed(long feedId, ActionCallback callback);

    void unlikeFeed(long feedId, ActionCallback callback);

    void getLikes(long feedId, int pn, int size, ListCallback<LikeBean> callback);
}
