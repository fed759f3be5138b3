package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserFollowBean;

public interface ActivityHttpDao {

    void getNoticeList(long uid, int pn, int size, ListCallback<FollowerBean> callback);

    void readNotice(long noticeId, ActionCallback callback);

    void getAlerts(long uid, int pn, int size, ListCallback<UserFollowBean> callback);

    void dismissAlert(long alertId, ActionCallback callback);
}
