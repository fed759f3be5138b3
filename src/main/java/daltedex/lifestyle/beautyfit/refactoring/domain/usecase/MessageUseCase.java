/*
 * Contract for loading two paged message lists, likes and comments. Each takes a page number and
 * reports through a list callback.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgLikeBean;

public interface MessageUseCase {

    void loadLikeMessages(int page, ListCallback<MsgLikeBean> callback);

    void loadCommentMessages(int page, ListCallback<MsgCommentBean> callback);
}
