/*
 * Declares asynchronous message queries: one unread-count bean, and paged lists of like, comment
 * and system messages, where pn selects the page and size the page length. System messages are
 * typed as FollowerBean. HttpDaoFactory.newMsgDao supplies the implementation.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MessageCountBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgLikeBean;

public interface MsgHttpDao {

    void getUnreadCount(ResultCallback2<MessageCountBean> callback);

    void getLikeMessages(int pn, int size, ListCallback<MsgLikeBean> callback);

    void getCommentMessages(int pn, int size, ListCallback<MsgCommentBean> callback);

    void getSystemMessages(int pn, int size, ListCallback<FollowerBean> callback);
}
