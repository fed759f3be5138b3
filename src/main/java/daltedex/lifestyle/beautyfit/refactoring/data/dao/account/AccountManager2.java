/*
 * Keeps the signed-in account in memory and mirrors it into a private preference file so it
 * survives restarts. init must run once before saveAccountInfo, saveUserDetailInfo, logout or
 * addFbUserRecord, because prefs is only created there; getUserInfo and getAuthToken read only the
 * in-memory field. init blanks two older profile keys, then rebuilds userInfo from two stored JSON
 * strings, one for the account and one for the detail record. The two save methods overwrite those
 * same keys, and logout blanks them.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.account;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.JsonUtils;

import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.DetailUserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.LoginResultBean;

import java.io.IOException;

public class AccountManager2 {

    /**
     * Null until init runs, so any prefs-based method called before init fails on this field.
     */
    PreferenceStore prefs;
    /**
     * Guards init so that repeat calls neither recreate the store nor rerun the key cleanup and
     * reload.
     */
    private boolean initialized = false;

    private UserDetailBean userInfo;

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes it once per class loader.
     */
    private static class SingletonHolder {
        private static AccountManager2 instance = new AccountManager2();
    }

    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            prefs = new PreferenceStore(context, "sm_login_user");

            // If the first old key is non-empty, both it and sm_current_userinfo are blanked. The
            // next check blanks sm_current_userinfo on its own when only that key is set.
            String old = prefs.getString("sm_fb_user_profile", "");
            if (!TextUtils.isEmpty(old)) {
                prefs.putString("sm_fb_user_profile", "");
                prefs.putString("sm_current_userinfo", "");
            }
            old = prefs.getString("sm_current_userinfo", "");
            if (!TextUtils.isEmpty(old)) {
                prefs.putString("sm_current_userinfo", "");
            }


            String userInfoJson = prefs.getString("key_sm_current_account_info", "");
            String detailJson = prefs.getString("key_sm_current_user_detail_info", "");
            // userInfo is restored only when both strings are non-empty. If either is missing,
            // userInfo stays null and getAuthToken returns "".
            if (!TextUtils.isEmpty(userInfoJson) && !TextUtils.isEmpty(detailJson)) {
                userInfo = JsonUtils.fromJson(userInfoJson, UserDetailBean.class);
                userInfo.setDetailUserInfo(JsonUtils
                        .fromJson(detailJson, DetailUserInfo.class));
            }
        }
    }

    public UserDetailBean getUserInfo() {
        return userInfo;
    }

    public String getAuthToken(){
        // Returns "" rather than calling into a bean when no account is loaded, so callers such as
        // BaseHttpDao can fall back to another token.
        return getUserInfo()==null?"":getUserInfo().getAuthToken();
    }

    /**
     * Creates userInfo on first use, copies the login result into it, then stores the bean's JSON.
     * A null bean or an IOException stores "", which the next init treats as a missing account and
     * then restores nothing.
     */
    public void saveAccountInfo(LoginResultBean bean) {
        if (userInfo == null) {
            userInfo = new UserDetailBean();
        }
        userInfo.copyFrom(bean);
        String userInfoJson = "";
        try {
            if (bean != null) {
                userInfoJson = JsonUtils.toJson(bean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        prefs.putString("key_sm_current_account_info", userInfoJson);
    }

    /**
     * The detail is attached in memory only if an account is loaded, but it is written to prefs
     * either way. A null bean or a serialisation failure writes "".
     */
    public void saveUserDetailInfo(DetailUserInfo bean) {
        if (userInfo != null) {
            userInfo.setDetailUserInfo(bean);
        }
        String detailInfoJson = "";
        try {
            if (bean != null) {
                detailInfoJson = JsonUtils.toJson(bean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        prefs.putString("key_sm_current_user_detail_info", detailInfoJson);
    }

    /**
     * Clears the in-memory account and both stored JSON keys; the recorded Facebook id list is
     * kept.
     */
    public void logout() {
        userInfo = null;
        prefs.putString("key_sm_current_account_info", "");
        prefs.putString("key_sm_current_user_detail_info", "");
    }

    /**
     * Appends an id to a comma-separated list kept in prefs. It returns false for an empty id or
     * one already listed, and true when the id was appended. Example: with "a,b", adding "c"
     * stores "a,b,c" and returns true, while adding "b" returns false and stores nothing.
     */
    public boolean addFbUserRecord(String fbUserId) {
        boolean success = false;
        String fbListIds;
        if (!TextUtils.isEmpty(fbUserId)) {
            fbListIds = prefs.getString("key_sm_record_fb_user_list", "");
            if (!TextUtils.isEmpty(fbListIds)) {
                String[] fbUserIds = fbListIds.split(",");
                for (int i = 0; i < fbUserIds.length; i++) {
                    if (TextUtils.equals(fbUserIds[i], fbUserId)) {
                        return success;
                    }
                }
            }
            success = true;
            // A separator is added only when the list already has content, so the first id is
            // stored with no leading comma.
            fbListIds = TextUtils.isEmpty(fbListIds) ? "" : fbListIds + ",";
            fbListIds = fbListIds + fbUserId;
            prefs.putString("key_sm_record_fb_user_list", fbListIds);
        }
        return success;
    }
}
