/*
 * Static factory that returns a new implementation of each HTTP DAO interface on every call, with
 * nothing cached. Callers depend only on the interfaces. newMsgDao returns MessageHttpDao and
 * newActivityDao returns FollowHttpDao, so the interface and implementation names differ.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.FeedsCommentHttpDaoImpl;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.FeedsHttpDaoImpl;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.FollowHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.LikeHttpDaoImpl;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.MessageHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.UserHttpDaoImpl;

public class HttpDaoFactory {

    public static FeedsHttpDao newFeedsDao() {
        return new FeedsHttpDaoImpl();
    }

    public static FeedsCommentHttpDao newFeedsCommentDao() {
        return new FeedsCommentHttpDaoImpl();
    }

    public static LikeHttpDao newLikeDao() {
        return new LikeHttpDaoImpl();
    }

    public static MsgHttpDao newMsgDao() {
        return new MessageHttpDao();
    }

    public static UserHttpDao newUserDao() {
        return new UserHttpDaoImpl();
    }

    public static ActivityHttpDao newActivityDao() {
        return new FollowHttpDao();
    }
}
