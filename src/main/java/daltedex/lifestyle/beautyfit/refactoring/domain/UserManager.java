/*
 * Keeps one shared point of access to the signed-in user: a singleton that reads cached user data
 * from the AccountManager2 store and drives Facebook sign-in through the user HTTP DAO. A Facebook
 * login runs two requests in sequence: a third-party login whose result is saved as account info,
 * then a fetch of that user's detail, which is saved and handed to the caller. If either request
 * fails, the store is logged out before the error is reported. init passes the Context on to the
 * store.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain;

import android.content.Context;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.account.AccountManager2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.DetailUserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.LoginResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ThirdPlatform;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ThirdPlatformLoginParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.FacebookLoginApi;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.thirdlogin.facebook.impl.FacebookLoginImpl;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

public class UserManager {
    /**
     * Built once, when the singleton is constructed, and used for both steps of the Facebook
     * login.
     */
    private daltedex.lifestyle.beautyfit.refactoring.data.dao.http.UserHttpDao userHttpApi = daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory.newUserDao();
    /**
     * Stays null until getFacebookLoginApi first creates it.
     */
    private FacebookLoginApi facebookLoginApi;

    private UserManager() {

    }

    /**
     * The holder class is initialised by the JVM only on the first getInstance call, so INSTANCE
     * is created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        AccountManager2.getInstance().init(context);
    }

    /**
     * True only while the store returns non-null user info.
     */
    public boolean isLogin() {
        return getUserStore().getUserInfo() != null;
    }

    public UserDetailBean getUser() {
        return getUserStore().getUserInfo();
    }

    /**
     * Returns 0 when no user info is cached.
     */
    public long getUserId() {
        UserDetailBean u = UserManager.getInstance().getUserStore().getUserInfo();
        return (u == null ? 0 : u.getUserId());
    }

    /**
     * callback.onSuccess is called after user info is cached
     */
    public void loginWithFacebook(String thirdPartyToken, SMFbUserProfile profile, ResultCallback<UserDetailBean> callback) {
        // A null profile skips the network entirely and goes straight to onError.
        if (profile != null) {
            ThirdPlatformLoginParam bean = new ThirdPlatformLoginParam();
            bean.copyFrom(profile);
            userHttpApi.thirdPartyLogin(thirdPartyToken, ThirdPlatform.FaceBook, bean, new ResultCallback2<LoginResultBean>() {
                @Override
                public void onSuccess(LoginResultBean loginBean) {
                    // Account info is saved before the detail request, and its user id is what
                    // that request uses.
                    getUserStore().saveAccountInfo(loginBean);
                    userHttpApi.getUserDetail(loginBean.getUserId(), new ResultCallback2<DetailUserInfo>() {
                        @Override
                        public void onSuccess(DetailUserInfo userInfo) {
                            // The detail is saved first, and the caller then gets the user read
                            // back from the store, so callback.onSuccess runs after caching.
                            getUserStore().saveUserDetailInfo(userInfo);
                            callback.onSuccess(UserManager.getInstance().getUser());
                        }

                        @Override
                        public void onError(SMException exception) {
                            // At this point account info is already saved, so the store is logged
                            // out before the error is passed on.
                            getUserStore().logout();
                            callback.onError(exception);
                        }
                    });
                }

                @Override
                public void onError(SMException exception) {
                    // Same handling as a failed detail fetch: log out of the store, then report
                    // the error.
                    getUserStore().logout();
                    callback.onError(exception);
                }
            });

        } else {
            callback.onError(new Exception("local facebook user info is empty"));
        }
    }

    /**
     * The local store is always logged out; Facebook's own logout runs only when the caller passes
     * true.
     */
    public void logout(boolean isThirdPartyLogin) {
        getUserStore().logout();
        // facebook third-party logout
        if (isThirdPartyLogin) {
            getFacebookLoginApi().logOut();
        }
    }

    /**
     * Created on the first call, then the same object is returned each time.
     */
    public FacebookLoginApi getFacebookLoginApi() {
        if (facebookLoginApi == null) {
            facebookLoginApi = new FacebookLoginImpl();
        }
        return facebookLoginApi;
    }

    /**
     * All user state is read and written through this singleton rather than through a field on
     * UserManager.
     */
    public AccountManager2 getUserStore() {
        return AccountManager2.getInstance();
    }


}
