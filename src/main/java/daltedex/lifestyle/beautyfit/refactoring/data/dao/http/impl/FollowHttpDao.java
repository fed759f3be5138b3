/*
 * Wraps the server's follow endpoints. Two of its calls list pages: the followers of a user, and
 * the users that a given follower follows. Two others create or remove a follow. Each method
 * builds a JSON body and posts it to a path under the follow base URL through the inherited
 * request builder. It then enqueues the request with the inherited helpers and relays the outcome
 * to the caller's callback. If building the JSON body fails, the error goes to the callback and no
 * request is made.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.ActivityHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserFollowBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的关注HTTP Dao
 */
public class FollowHttpDao extends BaseHttpDao implements ActivityHttpDao {
    /**
     * Each endpoint appends its own suffix to this base, e.g. base + "/user/follow" +
     * "/get_followers".
     */
    public String followUrl() {
        return getBaseUrl() + "/user/follow";
    }

    /**
     * Requests one page of userId's followers, newest first by creation time. Page and count are
     * sent as given, with no range check here.
     */
    @Override
    public void getFollowers(long userId, int page, int count, final ListCallback<FollowerBean> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", userId);
            param.put("page", page);
            param.put("count", count);
            param.put("order_by", "create_time");
            param.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
            if(null!=callback)callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/get_followers", null);
        builder.post(newJsonBody(param.toString()));
        // The element class is passed so the helper can parse the page bean's data list as
        // FollowerBean items.
        enqueuePagesRequest(builder.build(), FollowerBean.class, new ResultCallback2<SMPagesDataHttpResultBean<FollowerBean>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<FollowerBean> resultBean) {
                // Forwards the page's items together with the page and item counts returned in the
                // page bean.
                callback.onSuccess(resultBean.getData(), resultBean.getPages(), resultBean.getNums());
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same flow as getFollowers, but the body is keyed by follower_user_id and items are parsed as
     * UserFollowBean.
     */
    @Override
    public void getFollowings(long followerUserId, int page, int count, final ListCallback<UserFollowBean> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("follower_user_id", followerUserId);
            param.put("page", page);
            param.put("count", count);
            param.put("order_by", "create_time");
            param.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
            if(null!=callback)callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/get_followings", null);
        builder.post(newJsonBody(param.toString()));

        enqueuePagesRequest(builder.build(), UserFollowBean.class, new ResultCallback2<SMPagesDataHttpResultBean<UserFollowBean>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<UserFollowBean> resultBean) {
                callback.onSuccess(resultBean.getData(), resultBean.getPages(), resultBean.getNums());
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts a body holding only user_id to "/new". The wrapper callback just forwards success or
     * error and skips a null caller callback.
     */
    @Override
    public void follow(long userId, final ActionCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            if(null!=callback)callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/new", null);
        builder.post(newJsonBody(param.toString()));
        enqueueRequest(builder.build(), new ActionCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) callback.onSuccess();
            }

            @Override
            public void onError(SMException e) {
                if (null != callback) callback.onError(e);
            }
        });
    }

    /**
     * Mirror of follow, using the "/delete" path with the same single-field body.
     */
    @Override
    public void unfollow(long userId, final ActionCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            if(null!=callback)callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(followUrl() + "/delete", null);
        builder.post(newJsonBody(param.toString()));
        enqueueRequest(builder.build(), new ActionCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) callback.onSuccess();
            }

            @Override
            public void onError(SMException e) {
                if (null != callback) callback.onError(e);
            }
        });
    }
}
