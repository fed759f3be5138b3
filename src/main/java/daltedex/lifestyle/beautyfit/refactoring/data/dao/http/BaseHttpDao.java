/*
 * Base for the HTTP DAOs: it builds requests carrying an auth cookie, sends them through the
 * shared HttpClient and turns the results into callbacks. Each of the three enqueue helpers goes
 * through enqueueWithCallback, which checks the HTTP status and the server's SMBaseHttpResultBean
 * envelope before passing the raw body to a ResultListener. The helpers then either ignore the
 * body, parse it as one bean, or parse it as a paged list. Listener calls are handed to
 * CallbackExecutor to run, and every kind of failure reaches callers as an SMException.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.utils.JsonUtils;

import daltedex.lifestyle.beautyfit.refactoring.common.CallbackExecutor;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.common.config.HostConfig;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.account.AccountManager2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMBaseHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.SMPagesDataHttpResultBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseHttpDao {

    /**
     * Internal contract between enqueueWithCallback and the helpers. onSuccess receives the whole
     * response body, and only after the envelope reports success.
     */
    protected interface ResultListener {

        void onSuccess(String resultString);

        void onError(SMException enquireException);
    }

    /**
     * For endpoints where only the outcome matters: the body is discarded, and a null callback is
     * allowed.
     */
    protected void enqueueRequest(Request request, final ActionCallback callback) {
        enqueueWithCallback(request, new ResultListener() {
            @Override
            public void onSuccess(String resultString) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SMException enquireException) {
                if (callback != null) {
                    callback.onError(enquireException);
                }
            }
        });

    }

    /**
     * Parses the whole body into cs. A parse exception becomes an SMException carrying the
     * exception's message.
     */
    protected <T> void enqueueBeanRequest(Request request, final Class<T> cs, final ResultCallback2<T> callback) {
        enqueueWithCallback(request, new ResultListener() {
            @Override
            public void onError(SMException enquireException) {
                if (callback != null) {
                    callback.onError(enquireException);
                }
            }

            @Override
            public void onSuccess(String resultString) {
                boolean success = false;
                String failureMsg = "";
                T data = null;
                try {
                    data = JsonUtils.fromJson(resultString, cs);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    failureMsg = e.getMessage();
                }
                if (callback != null) {
                    // A null result from fromJson with no exception is also reported as an error,
                    // with an empty message.
                    if (success && data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError(new SMException(failureMsg));
                    }
                }
            }
        });
    }

    /**
     * Expects a body object with pages, nums and a data array. Each array element is turned back
     * into a string and parsed into cs.
     */
    protected <V> void enqueuePagesRequest(Request request, final Class<V> cs,
                                           final ResultCallback2<SMPagesDataHttpResultBean<V>> callback) {
        enqueueWithCallback(request, new ResultListener() {
            @Override
            public void onError(SMException enquireException) {
                if (callback != null) {
                    callback.onError(enquireException);
                }
            }

            @Override
            public void onSuccess(String resultString) {
                boolean success = false;
                String failureMsg = "";
                SMPagesDataHttpResultBean<V> respBean = null;
                try {
                    JSONObject jo = new JSONObject(resultString);
                    respBean = new SMPagesDataHttpResultBean<V>();
                    // optInt yields 0 for a missing field. Example:
                    // {"pages":3,"nums":25,"data":[{...},{...}]} gives pages 3, nums 25 and a list
                    // of two items.
                    respBean.setPages(jo.optInt("pages"));
                    respBean.setNums(jo.optInt("nums"));
                    JSONArray ja = jo.optJSONArray("data");
                    List<V> list = new ArrayList<V>();
                    // A missing or non-array data field leaves an empty list, and the call still
                    // counts as a success.
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            // One element that fails to parse aborts the whole page, so the
                            // callback gets onError and no partial list.
                            list.add(JsonUtils.fromJson(ja.get(i).toString(), cs));
                        }
                    }
                    respBean.setData(list);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    failureMsg = e.getMessage();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(respBean);
                    } else {
                        callback.onError(new SMException(failureMsg));
                    }
                }
            }
        });
    }

    /**
     * Listener outcomes: a transport failure or body read error gives onError with the exception
     * message; a non-2xx status gives onError with a fixed message; a 2xx response with an
     * unparseable or empty envelope gives code -1; a 2xx response whose envelope reports failure
     * gives the envelope's code and message; otherwise onSuccess receives the body.
     */
    private void enqueueWithCallback(Request request, final ResultListener listener) {
        final HttpClient httpClient = getClient();
        httpClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                bbase.log(String.format(Locale.US, "sm http result: onFailure: %s, msg:%s", call.request().url()
                        .toString(), e.getMessage()));
                if (listener != null) {
                    CallbackExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new SMException(e.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response response) throws IOException {
                final boolean isSuccess = response.isSuccessful();
                String resStr;
                try {
                    // The body is read only for 2xx responses. A read error is routed to onFailure
                    // and the method returns, so the listener receives exactly one error.
                    resStr = isSuccess && response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // A non-2xx body is closed unread to release the connection; on success,
                // body().string() has already consumed it.
                if (!isSuccess && response.body() != null) {
                    response.body().close();
                }
                final String body = resStr;
                CallbackExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            SMBaseHttpResultBean result = null;
                            boolean success = false;
                            try {
                                // An empty 2xx body leaves success false and result null, which
                                // becomes an error with code -1 and an empty message.
                                if (!TextUtils.isEmpty(body)) {
                                    result = JsonUtils.fromJson(body,
                                            SMBaseHttpResultBean.class);
                                    success = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = null;
                                success = false;
                            }
                            // The envelope's isSuccess decides the outcome, but the full body is
                            // passed on so each helper can parse its own fields from it.
                            if (success && result.isSuccess()) {
                                if (listener != null) {
                                    listener.onSuccess(body);
                                }
                            } else {
                                int code = result == null ? -1 : result.getErrorCode();
                                String msg = result == null ? "" : result.getMsg();
                                bbase.log(String.format(Locale.US,
                                        "sm http result: server response failed: %s, result:%s",
                                        call.request().url().toString(), body));
                                if (listener != null) {
                                    listener.onError(new SMException(code, msg));
                                }
                            }
                        } else {
                            bbase.log(String.format(Locale.US, "sm http result: request failed: %s, http_code:%d", call
                                    .request().url().toString(), response.code()));
                            if (listener != null) {
                                listener.onError(new SMException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The URL and query come from HttpClient. The Cookie header is always added, and becomes
     * "auth_token=" when both token sources are empty.
     */
    protected okhttp3.Request.Builder newRequestBuilder(String url, Map<String, Object> params) {
        okhttp3.Request.Builder builder = getClient().newRequestBuilder(url, params);
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    protected RequestBody newJsonBody(String biz) {
        return RequestBody.create(HttpClient.JSON_MEDIA_TYPE, biz);
    }

    /**
     * Uses the signed-in account's token, and falls back to the activation token when that is
     * empty or null, for example after logout.
     */
    protected String getAuthToken() {
        String token = AccountManager2.getInstance().getAuthToken();
        if (TextUtils.isEmpty(token)) {
            token = ActivationHelper.getToken(bbase.getContext());
        }
        return token;
    }


    /**
     * Host from HostConfig plus a fixed path prefix, to which subclasses append their endpoints.
     */
    protected String getBaseUrl() {
        String hostUrl = HostConfig.getHost();
        return hostUrl + "/matrix/sevenfit";
    }

    protected HttpClient getClient() {
        return HttpClient.getInstance();
    }
}
