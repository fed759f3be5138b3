/*
 * Fetches the user's message lists from the server as paged results: like messages, comment
 * messages, and the follow notices that getSystemMessages reads. It also fetches a single
 * unread-count bean. Every call posts a JSON body to a path under the message base URL and
 * enqueues it with the inherited request helpers. Success or failure is then relayed to the
 * caller's callback. The paged calls send page, count, descending creation-time order and a query
 * timestamp in whole seconds taken at call time.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.MsgHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.FollowerBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MessageCountBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgCommentBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MsgLikeBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息部分HTTP api
 */

public class MessageHttpDao extends BaseHttpDao implements MsgHttpDao {

    /**
     * Paths are appended to this, e.g. base + "/message" + "/like/get".
     */
    public String messageUrl() {
        return super.getBaseUrl() + "/message";
    }

    /**
     * Everything after the builder, including the enqueue call, is inside the try. Any exception
     * thrown synchronously while building the body or enqueueing therefore reaches the callback as
     * an SMException.
     */
    @Override
    public void getLikeMessages(int page, int itemsPerPage, final ListCallback<MsgLikeBean> callback) {

        Request.Builder builder = newRequestBuilder(messageUrl() + "/like/get", null);

        try {
            JSONObject param = new JSONObject();
            param.put("page", page);
            param.put("count", itemsPerPage);
            // Milliseconds divided by 1000 with integer division gives whole seconds and drops the
            // remainder: 5250 ms becomes 5.
            param.put("query_timestamp", System.currentTimeMillis() / 1000);
            param.put("order", "desc");
            param.put("order_by", "create_time");

            builder.post(newJsonBody(param.toString()));

            // The element class tells the helper how to parse each item in the page bean's data
            // list.
            enqueuePagesRequest(builder.build(), MsgLikeBean.class, new ResultCallback2<SMPagesDataHttpResultBean<MsgLikeBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<MsgLikeBean> resultBean) {
                    // With a null callback the parsed page is simply dropped.
                    if (callback != null) {
                        callback.onSuccess(resultBean.getData(), resultBean.getPages(), resultBean.getNums());
                    }
                }

                @Override
                public void onError(SMException e) {
                    if (null != callback) callback.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The caught exception's message becomes the SMException message, after the stack
            // trace is printed.
            if (null != callback) callback.onError(new SMException(e.getMessage()));
        }
    }

    /**
     * Same flow as getLikeMessages, against "/comment/get", with items parsed as MsgCommentBean.
     */
    @Override
    public void getCommentMessages(int page, int itemsPerPage, final ListCallback<MsgCommentBean> callback) {

        Request.Builder builder = newRequestBuilder(messageUrl() + "/comment/get", null);

        try {
            JSONObject param = new JSONObject();
            param.put("page", page);
            param.put("count", itemsPerPage);
            param.put("query_timestamp", System.currentTimeMillis() / 1000);
            param.put("order", "desc");
            param.put("order_by", "create_time");

            builder.post(newJsonBody(param.toString()));

            enqueuePagesRequest(builder.build(), MsgCommentBean.class, new ResultCallback2<SMPagesDataHttpResultBean<MsgCommentBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<MsgCommentBean> resultBean) {
                    if (callback != null) {
                        callback.onSuccess(resultBean.getData(), resultBean.getPages(), resultBean.getNums());
                    }
                }

                @Override
                public void onError(SMException e) {
                    if (null != callback) callback.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) callback.onError(new SMException(e.getMessage()));
        }
    }

    /**
     * Posts an empty JSON object as the body and parses the reply as one MessageCountBean rather
     * than as a page.
     */
    @Override
    public void getUnreadCount(final ResultCallback2<MessageCountBean> callback) {
        Request.Builder builder = newRequestBuilder(messageUrl() + "/count/get", null);

        try {
            JSONObject param = new JSONObject();

            builder.post(newJsonBody(param.toString()));

            enqueueBeanRequest(builder.build(), MessageCountBean.class, new ResultCallback2<MessageCountBean>() {
                @Override
                public void onSuccess(MessageCountBean resultBean) {
                    if (callback != null) {
                        callback.onSuccess(resultBean);
                    }
                }

                @Override
                public void onError(SMException e) {
                    if (null != callback) callback.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) callback.onError(new SMException(e.getMessage()));
        }
    }

    /**
     * Only the JSON building is guarded here; on failure it reports and returns before any
     * request. The request goes to "/follow/get", and items are parsed as FollowerBean.
     */
    @Override
    public void getSystemMessages(int page, int count, final ListCallback<FollowerBean> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("page", page);
            param.put("count", count);
            param.put("query_timestamp", System.currentTimeMillis() / 1000);
            param.put("order", "desc");
            param.put("order_by", "create_time");
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) callback.onError(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(messageUrl() + "/follow/get", null);
        builder.post(newJsonBody(param.toString()));
        enqueuePagesRequest(builder.build(), FollowerBean.class, new ResultCallback2<SMPagesDataHttpResultBean<FollowerBean>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<FollowerBean> resultBean) {
                callback.onSuccess(resultBean.getData(), resultBean.getPages(), resultBean.getNums());
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }
}
