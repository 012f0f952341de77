// Stand-in for the Facebook SDK's GameRequestDialog: starts the stand-in screen for a result; OK sends to the content's recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {
    private final Activity activity;
    private GameRequestContent content;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // The result lists the recipients the content asked for, not the ones chosen on the
        // screen; the SDK's result also carries the request id.
        callbackManager.registerCallback(FacebookActivity.REQUEST_GAME_REQUEST, callback,
                () -> new Result(content == null ? Collections.<String>emptyList() : content.getRecipients()));
    }

    public void show(GameRequestContent content) {
        this.content = content;
        Bundle extras = new Bundle();
        extras.putString("message", content.getMessage());
        extras.putStringArrayList("recipients", new ArrayList<>(content.getRecipients()));
        FacebookActivity.start(activity, FacebookActivity.REQUEST_GAME_REQUEST, extras);
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
