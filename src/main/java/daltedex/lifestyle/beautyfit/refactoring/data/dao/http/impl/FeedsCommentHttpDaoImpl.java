/*
 * Calls the feed-comment endpoints under the base URL plus /feeds/comment to list a post's
 * comments page by page, add a comment and delete one. Each method builds a JSON body, posts it
 * through the BaseHttpDao helpers and adapts the parsed reply to the caller's callback. Exceptions
 * thrown while the body or request is built become an SMException holding the exception's message;
 * failures during the call arrive through onError. The listing and adding paths check the callback
 * for null before each call.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsCommentHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import java.io.Serializable;

import okhttp3.Request;

import org.json.JSONObject;

public class FeedsCommentHttpDaoImpl extends BaseHttpDao implements FeedsCommentHttpDao {
    public String getCommentUrl() {
        return getBaseUrl() + "/feeds/comment";
    }

    @Override
    public void getFeedComments(long feedsId, int page, int pageCount, final ListCallback<FeedsCommentBean> callback) {
        // Created outside the try, so a failure while making the builder reaches the caller as an
        // exception rather than through the callback.
        Request.Builder builder = newRequestBuilder(getCommentUrl() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedsId);
            jsonObject.put("page", page);
            jsonObject.put("count", pageCount);
            // Newest comments first: results are sorted on create_time in descending order.
            jsonObject.put("order", "desc");
            jsonObject.put("order_by", "create_time");
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // The element class tells the paged helper what to parse each data item into; the
            // reply's data list, pages and nums are passed straight to the caller.
            enqueuePagesRequest(request, FeedsCommentBean.class, new ResultCallback2<SMPagesDataHttpResultBean<FeedsCommentBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<FeedsCommentBean> feedsDetailHttpResultBean) {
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

        } catch (Exception e) {
            // Catches JSON errors and anything thrown while the request is built or queued; only
            // the message survives in the SMException.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void addFeedComment(long replyId, long feedId, String content, final ResultCallback2<Long> callback) {
        Request.Builder builder = newRequestBuilder(getCommentUrl() + "/new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("post_id", feedId);
            jsonObject.put("text", content);
            // Only a positive replyId marks a reply; for addFeedComment(0, 42, "hi", cb) the body
            // holds only post_id 42 and text hi.
            if (replyId > 0) {
                jsonObject.put("reply_user_id", replyId);
            }
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // The reply is parsed into AddCommentResultBean, and only its comment_id reaches the
            // caller as a Long.
            enqueueBeanRequest(request, AddCommentResultBean.class, new ResultCallback2<AddCommentResultBean>() {
                @Override
                public void onSuccess(AddCommentResultBean addCommentResultBean) {
                    if (callback != null) {
                        callback.onSuccess(addCommentResultBean.getCommentId());
                    }
                }

                @Override
                public void onError(SMException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void deleteFeedComment(long commentId, ActionCallback callback) {
        Request.Builder builder = newRequestBuilder(getCommentUrl() + "/delete", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment_id", commentId);
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // The caller's callback is handed over unwrapped, so this path does no null check of
            // its own.
            enqueueRequest(request, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    /**
     * Holds the comment_id returned by the new-comment endpoint.
     */
    private class AddCommentResultBean implements Serializable {
        @SerializedName("comment_id")
        private long commentId;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }
    }
}
