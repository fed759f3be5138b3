/*
 * Calls the feed-post endpoints under the base URL plus /feeds to fetch one post or one user's
 * posts, read the hot and following timelines, delete posts and publish a new post. Each call
 * posts a JSON body built here through the BaseHttpDao helpers: enqueuePagesRequest for lists,
 * enqueueBeanRequest for single-object replies and enqueueRequest for plain actions. The two
 * timeline methods share enqueueFeedsPage, while the other methods build their requests inline and
 * check the callback for null. Deleting a single post goes through the batch delete. Exceptions
 * thrown before the request is queued become an SMException holding the exception's message.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.NewFeedsParam;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import java.io.Serializable;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedsHttpDaoImpl extends BaseHttpDao implements FeedsHttpDao {
    public String getFeedsUrl() {
        return getBaseUrl() + "/feeds";
    }

    @Override
    public void getFeedDetail(long feedId, final ResultCallback2<PostFeedsBean> callback) {
        // Uses the same /feeds/get endpoint as getFeeds, selected by post_ids instead of user_id.
        Request.Builder builder = newRequestBuilder(getFeedsUrl() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // A one-element post_ids array, for example [42], asks for exactly that post.
            jsonArray.put(feedId);
            jsonObject.put("post_ids", jsonArray);
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // Parsed as a paged list even though only one post is requested, because the endpoint
            // is shared with getFeeds.
            enqueuePagesRequest(request, PostFeedsBean.class, new ResultCallback2<SMPagesDataHttpResultBean<PostFeedsBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<PostFeedsBean> feedsDetailHttpResultBean) {
                    if (callback != null) {
                        // A null or empty data list is reported as an error, so the caller never
                        // receives a null post; when several items come back, only the first is
                        // used.
                        if (feedsDetailHttpResultBean.getData() != null && feedsDetailHttpResultBean.getData().size() > 0) {
                            callback.onSuccess(feedsDetailHttpResultBean.getData().get(0));
                        } else {
                            // The SMException is built from the code -100 rather than from a
                            // message.
                            callback.onError(new SMException(-100));
                        }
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
    public void getFeeds(long userId, int page, int pageCount, final ListCallback<PostFeedsBean> callback) {
        // Lists one user's posts a page at a time, newest first by create_time, and passes the
        // page counts to the caller unchanged.
        Request.Builder builder = newRequestBuilder(getFeedsUrl() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("order_by", "create_time");
            jsonObject.put("order", "desc");
            jsonObject.put("page", page);
            jsonObject.put("count", pageCount);
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            enqueuePagesRequest(request, PostFeedsBean.class, new ResultCallback2<SMPagesDataHttpResultBean<PostFeedsBean>>() {
                @Override
                public void onSuccess(SMPagesDataHttpResultBean<PostFeedsBean> feedsDetailHttpResultBean) {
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
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    /** All users' posts up to queryTimestamp (seconds), newest first. */
    @Override
    public void getHotFeeds(long queryTimestamp, int page, int pageCount, ListCallback<PostFeedsBean> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("query_timestamp", queryTimestamp);
            jsonObject.put("page", page);
            jsonObject.put("count", pageCount);
            // The shared helper adds the /feeds prefix, so only the /hot/get suffix is passed
            // here.
            enqueueFeedsPage("/hot/get", jsonObject, PostFeedsBean.class, callback);
        } catch (Exception e) {
            // The callback is called here without a null check, so callers must pass a non-null
            // callback.
            callback.onError(new SMException(e.getMessage()));
        }
    }

    /** Posts of the users the caller follows, each with its newest comments. */
    @Override
    public void getFollowFeeds(int page, int pageCount, ListCallback<PostFeedsBeanExt> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("count", pageCount);
            // Passing PostFeedsBeanExt makes each parsed item also carry its comments list.
            enqueueFeedsPage("/following/get", jsonObject, PostFeedsBeanExt.class, callback);
        } catch (Exception e) {
            callback.onError(new SMException(e.getMessage()));
        }
    }

    /**
     * Posts body to the feeds URL plus path, then passes data, pages and nums from the parsed page
     * to callback. The shared type T makes cs and callback agree on the element type. Neither
     * branch checks callback, so it must not be null. There is no try here, so anything thrown
     * while the request is built ends up in the calling method's catch.
     */
    private <T> void enqueueFeedsPage(String path, JSONObject body, Class<T> cs, final ListCallback<T> callback) {
        Request.Builder builder = newRequestBuilder(getFeedsUrl() + path, null);
        builder.post(newJsonBody(body.toString()));
        enqueuePagesRequest(builder.build(), cs, new ResultCallback2<SMPagesDataHttpResultBean<T>>() {
            @Override
            public void onSuccess(SMPagesDataHttpResultBean<T> result) {
                callback.onSuccess(result.getData(), result.getPages(), result.getNums());
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void deleteFeed(long feedId, ActionCallback callback) {
        // Wraps the single id so that deletion has one code path; deleteFeed(42, cb) sends
        // post_ids [42].
        long[] feedIdArray = {feedId};
        deleteFeeds(feedIdArray, callback);
    }

    /**
     * Deletes every listed post in one request; an empty array still sends a request, with an
     * empty post_ids list.
     */
    public void deleteFeeds(long[] feedIdArray, final ActionCallback callback) {
        Request.Builder builder = newRequestBuilder(getFeedsUrl() + "/delete", null);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < feedIdArray.length; i++) {
                jsonArray.put(feedIdArray[i]);
            }
            jsonObject.put("post_ids", jsonArray);
            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            // The wrapper checks the caller's callback for null, so enqueueRequest always receives
            // a non-null ActionCallback even when callback is null.
            enqueueRequest(request, new ActionCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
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
    public void postFeed(NewFeedsParam newFeedsParam, final ResultCallback2<Long> callback) {
        Request.Builder builder = newRequestBuilder(getFeedsUrl() + "/new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", newFeedsParam.getText());
            // A null image leaves the key out, but an empty image string is still sent; image_type
            // below is skipped when it is either null or empty.
            if (newFeedsParam.getImage() != null) {
                jsonObject.put("image", newFeedsParam.getImage());
            }
            if (!TextUtils.isEmpty(newFeedsParam.getImageType())) {
                jsonObject.put("image_type", newFeedsParam.getImageType());
            }

            // The NewFeedsParam constructor sets both coordinates to empty strings, so these keys
            // are left out unless the fields are set some other way.
            if (!TextUtils.isEmpty(newFeedsParam.getLatitude())) {
                jsonObject.put("latitude", newFeedsParam.getLatitude());
            }

            if (!TextUtils.isEmpty(newFeedsParam.getLongitude())) {
                jsonObject.put("longitude", newFeedsParam.getLongitude());
            }

            // Always sent, with PRIVACY_PUBLIC (0) as the constructor's default.
            jsonObject.put("privacy_level", newFeedsParam.getPrivacyLevel());

            builder.post(newJsonBody(jsonObject.toString()));
            Request request = builder.build();
            enqueueBeanRequest(request, PostNewFeedsResultBean.class, new ResultCallback2<PostNewFeedsResultBean>() {
                @Override
                public void onSuccess(PostNewFeedsResultBean postNewFeedsResultBean) {
                    // Logs the new post id before passing it on, whether or not a callback was
                    // given.
                    bbase.log("post new feeds success: post id : " + postNewFeedsResultBean.getPostId());
                    if (callback != null) {
                        callback.onSuccess(postNewFeedsResultBean.getPostId());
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

    /**
     * Maps the post_id of the new-post reply; this value is the Long handed to postFeed's
     * callback.
     */
    static class PostNewFeedsResultBean implements Serializable {
        @SerializedName("post_id")
        private long postId;

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }
    }
}
