// Stand-in for the Facebook SDK's ShareDialog: starts the stand-in screen for a result; OK reports the share done.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    // Registered under the share request code, so the result of show reaches the latest callback
    // registered on the CallbackManager that gets the activity result.
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_SHARE, callback, Sharer.Result::new);
    }

    // Links need no app of their own, so they can always be shared.
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        Bundle extras = new Bundle();
        extras.putString("title", content.getContentTitle());
        extras.putString("description", content.getContentDescription());
        extras.putString("url", String.valueOf(content.getContentUrl()));
        extras.putString("image", String.valueOf(content.getImageUrl()));
        FacebookActivity.start(activity, FacebookActivity.REQUEST_SHARE, extras);
    }
}
