/*
 * Extends the login result with detailed user information so both can be held in one object.
 * copyFrom fills the inherited login fields from a plain login result.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import com.google.gson.annotations.Expose;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.DetailUserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.LoginResultBean;

public class UserDetailBean extends LoginResultBean {
    @Expose
    DetailUserInfo detailUserInfo;

    /**
     * Copies only user id, auth token and login type. detailUserInfo keeps its current value, so
     * set it separately.
     */
    public void copyFrom(LoginResultBean loginResultBean){
        setUserId(loginResultBean.getUserId());
        setAuthToken(loginResultBean.getAuthToken());
        setLoginType(loginResultBean.getLoginType());
    }

    public DetailUserInfo getDetailUserInfo() {
        return detailUserInfo;
    }

    public void setDetailUserInfo(DetailUserInfo detailUserInfo) {
        this.detailUserInfo = detailUserInfo;
    }
}
