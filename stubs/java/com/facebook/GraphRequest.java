// Stand-in for the Facebook SDK's GraphRequest: the "me" request, answered from the signed-in local account.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    // The asked "fields" (Graph's default: id,name) that the account holds; an error unless the token is the current one.
    void run() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // The SDK sends the given token to the Graph API whatever the current token is; here only
        // a token whose string matches the current one gets an answer.
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            callback.onCompleted(null, new GraphResponse(
                    new FacebookRequestError("An active access token must be used to query information about the current user.")));
            return;
        }
        JSONObject account = FacebookActivity.account();
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                me.putOpt(field.trim(), account.opt(field.trim()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(me, new GraphResponse(null));
    }
}
