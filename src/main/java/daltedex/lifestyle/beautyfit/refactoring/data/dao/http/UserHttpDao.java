/*
 * Declares asynchronous user operations: detail and basic info lookups by uid, login with a
 * third-party platform access token plus extra parameters, and an avatar change whose callback
 * receives a String. The login result and detail types are the ones that
 * AccountManager2.saveAccountInfo and saveUserDetailInfo accept for persisting the signed-in
 * account.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.DetailUserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.LoginResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ModifyUserAvatarParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ThirdPlatform;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.ThirdPlatformLoginParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;

public interface UserHttpDao {

    void getUserDetail(long uid, ResultCallback2<DetailUserInfo> callback);

    void getUserInfo(long uid, ResultCallback2<UserInfo> callback);

    void thirdPartyLogin(String accessToken, ThirdPlatform platform,
                         ThirdPlatformLoginParam param, ResultCallback2<LoginResultBean> callback);

    void modifyAvatar(ModifyUserAvatarParam param, ResultCallback2<String> callback);

}
