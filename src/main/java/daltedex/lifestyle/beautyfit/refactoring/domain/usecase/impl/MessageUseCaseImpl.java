/*
 * Passes message-list requests to the message HTTP DAO, fixing the page size. The caller's
 * callback receives the DAO's results directly.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.MsgHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgLikeBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.MessageUseCase;

public class MessageUseCaseImpl implements MessageUseCase {
    private MsgHttpDao msgHttpApi = HttpDaoFactory.newMsgDao();

    @Override
    public void loadLikeMessages(int page, ListCallback<MsgLikeBean> callback) {
        // Both message lists use the same fixed page size of 15.
        msgHttpApi.getLikeMessages(page, 15, callback);
    }

    @Override
    public void loadCommentMessages(int page, ListCallback<MsgCommentBean> callback) {
        msgHttpApi.getCommentMessages(page, 15, callback);
    }
}
