/*
 * Declares asynchronous follow operations: paged follower and following lists keyed by a user id,
 * where pn selects the page and size the page length, plus follow and unfollow actions that report
 * only success or failure. HttpDaoFactory.newActivityDao supplies the implementation.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserFollowBean;

public interface ActivityHttpDao {

    void getFollowers(long userId, int pn, int size, ListCallback<FollowerBean> callback);

    void follow(long userId, ActionCallback callback);

    void getFollowings(long followerUserId, int pn, int size, ListCallback<UserFollowBean> callback);

    void unfollow(long userId, ActionCallback callback);
}
