/*
 * Calls the like endpoints under the base URL plus /feeds/like to list a post's likes page by
 * page, like a post and unlike it. Each method posts a JSON body that names the post by post_id
 * through the BaseHttpDao helpers. Only JSONException is caught, so any other exception thrown
 * while the request is built or queued goes to the caller instead of the callback.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.LikeHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeHttpDaoImpl extends BaseHttpDao implements LikeHttpDao {
    public String getLikeUrl() {
        return getBaseUrl() + "/feeds/like";
    }

    @Override
    public void getLikes(long feedId, int page, int pageCount, final ListCallback<LikeBean> callback) {
        // Created outside the try, so a failure here also goes to the caller rather than the
        // callback.
        Request.Builder builder = newRequestBuilder(getLikeUrl() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedId);
            jsonObject.put("page", page);
            jsonObject.put("count", pageCount);
            // Newest likes first, ordered by create_time descending.
            jsonObject.put("order", "desc");
            jsonObject.put("order_by", "create_time");
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // Parses each data item as a LikeBean and passes data, pages and nums unchanged to the
            // caller.
            enqueuePagesRequest(request, LikeBean.class, new ResultCallback2<SMPagesDataHttpResultBean<LikeBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<LikeBean> feedsDetailHttpResultBean) {
                    if (callback != null) {
                        callback.onSuccess(feedsDetailHttpResultBean.getData(), feedsDetailHttpResultBean.getPages(), feedsDetailHttpResultBean.getNums());
                    }
                }

                @Override
                public void onError(SMException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void likeFeed(long feedId, ActionCallback callback) {
        // Liking and unliking send the same post_id body and differ only in the /new or /delete
        // suffix.
        Request.Builder builder = newRequestBuilder(getLikeUrl() + "/new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedId);
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // The callback is passed on as it is, with no null check in this class.
            enqueueRequest(request, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void unlikeFeed(long feedId, ActionCallback callback) {
        // Works like likeFeed but calls the /delete suffix.
        Request.Builder builder = newRequestBuilder(getLikeUrl() + "/delete", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedId);
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            enqueueRequest(request, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }
}
