// Stand-in for the Facebook SDK's LoginManager: login starts the stand-in screen for a result and signs in the local account.
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private Set<String> permissions = new LinkedHashSet<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // The result comes back through manager.onActivityResult; OK signs in and grants the asked permissions.
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_LOGIN, callback,
                () -> new LoginResult(FacebookActivity.signIn(), permissions));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new LinkedHashSet<>(permissions);
        Bundle extras = new Bundle();
        extras.putStringArrayList("permissions", new ArrayList<>(permissions));
        FacebookActivity.start(activity, FacebookActivity.REQUEST_LOGIN, extras);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
