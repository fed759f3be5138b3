// Stand-in for the Facebook SDK's GraphRequest: answers "me" (the fields asked for) and the user's "picture" from the signed-in test account's profile; anything else is an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers locally from the token's stored profile and returns nothing, unlike the Facebook
     * SDK, which calls the Graph API and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        // Failures give only a null JSON object, where the SDK's response carries a
        // FacebookRequestError.
        if (accessToken == null || accessToken.isExpired()) {
            return null;
        }
        JSONObject profile = accessToken.profile;
        String id = profile.optString("id");
        try {
            if (graphPath.equals("me") || graphPath.equals(id)) {
                JSONObject fields = new JSONObject();
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    if (profile.has(field)) {
                        fields.put(field, profile.get(field));
                    }
                }
                return fields;
            }
            if (graphPath.equals(id + "/picture")) {
                return new JSONObject().put("data", profile.getJSONObject("picture").getJSONObject("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
