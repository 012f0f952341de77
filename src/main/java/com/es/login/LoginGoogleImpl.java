/*
 * Signs the player in to Google Play Games and hands the result to native code. init must run
 * first to start the SDK, and setActivity must come before checkLogin or login because it creates
 * the sign-in client they use. waitCheck, checkLogin and login cache the sign-in state in
 * loginStatus. Once the player is signed in, login fetches the server auth code and the player id
 * in parallel, and checkRequestData reports the outcome only after both fetches have finished.
 */
package com.es.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.es.utils.JNIBridge;
import com.es.utils.PackageReflection;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LoginGoogleImpl extends LoginGoogle {

    private String TAG = "login_google";
    private GamesSignInClient mGoogleSignInClient;
    private Activity activity;
    private String serverAuthToken;
    private String playerId;
    /**
     * Each fetch status is 1 while pending, 2 after success, and 0 after failure or before the
     * first request.
     */
    private int requestServerTokenStatus;
    private int  requestPlayerIdStatus;
    private boolean loginStatus;

    @Override
    public void init(Context context) {
        Log.d(TAG,"init");
        PlayGamesSdk.initialize(context);
    }

    @Override
    public void setActivity(Activity activity){
        this.activity = activity;
        // Checking right after creating the client lets a later login skip the sign-in flow if the
        // player is already authenticated.
        mGoogleSignInClient = PlayGames.getGamesSignInClient(activity);
        checkLogin();
    }

    @Override
    public void waitCheck(Activity activity, Runnable runnable){
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // Creates its own client for the given activity, so this works before setActivity. The
        // callback runs once the check completes, whether it succeeded or not.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if (isAuthenticated) {
                Log.d(TAG,"waitCheck success");
                loginStatus = true;
            }else{
                Log.d(TAG, "waitCheck failed");
                loginStatus = false;
            }
            runnable.run();
        });
    }

    @Override
    public void checkLogin(){
        Log.d(TAG,"checkLogin");
        // Skips the query once an earlier check or login has succeeded.
        if(loginStatus){
            return;
        }
        mGoogleSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if (isAuthenticated) {
                Log.d(TAG,"check login success");
                loginStatus = true;
            } else {
                loginStatus = false;
                Log.d(TAG, "check login failed");
            }
        });
    }

    @Override
    public void login(){
        Log.d(TAG,"login");
        // If already signed in, signIn is skipped and the login data is fetched directly.
        if(loginStatus){
            requestData();
            return;
        }
        mGoogleSignInClient.signIn().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if (isAuthenticated) {
                Log.d(TAG,"login success");
                loginStatus = true;
                requestData();
            } else {
                Log.d(TAG, "login failed");
                loginStatus = false;
                loginFailed();
            }
        });
    }

    private void requestData(){
        requestServerToken();
        requestPlayerId();
    }

    private void requestServerToken(){
        requestServerTokenStatus = 1;
        String oauth_client_id = PackageReflection.getRClassStringRes("oauth_client_id");
        // The server client id comes from a string resource. Passing false does not force a
        // refresh token.
        mGoogleSignInClient.requestServerSideAccess(oauth_client_id, false).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                requestServerTokenStatus = 2;
                this.serverAuthToken = task.getResult();
                Log.d(TAG, "serverAuthToken received");
            } else {
                requestServerTokenStatus = 0;
            }
            checkRequestData();
        });
    }

    private void requestPlayerId(){
        requestPlayerIdStatus = 1;
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                requestPlayerIdStatus = 2;
                playerId = task.getResult().getPlayerId();
                Log.d(TAG, "requestPlayerId: " + playerId);
            } else {
                requestPlayerIdStatus = 0;
            }
            // Each completion calls checkRequestData, so whichever fetch finishes last decides the
            // outcome.
            checkRequestData();
        });
    }

    private void checkRequestData(){
        // Example: the token arrives first (2) while the player id is still 1, so nothing is
        // reported yet. If the player id then succeeds (2), both are non-zero and loginSuccess
        // runs; if it fails (0), loginFailed runs.
        if(requestPlayerIdStatus == 1 || requestServerTokenStatus == 1){
            return;
        }
        if(requestServerTokenStatus != 0 && requestPlayerIdStatus != 0){
            loginSuccess();
        }else{
            loginFailed();
        }
    }

    private void loginSuccess() {
        Log.d(TAG, "loginSuccess: google login");
        Map<String, String> data = new HashMap<String, String>();
        data.put("serverAuthToken", serverAuthToken);
        data.put("playerId", playerId);

        // Produces a JSON object with the keys serverAuthToken and playerId. It is delivered on
        // the GL thread so native code handles it on the engine's thread.
        String result = new Gson().toJson(data);
        Cocos2dxHelper.runOnGLThread(()->{
            JNIBridge.nativeGoogleLoginSuccess(result);
        });
    }

    private void loginFailed() {
        Log.d(TAG, "loginFailed: google login");
        Cocos2dxHelper.runOnGLThread(()->{
            // Native code receives the fixed text "failed" rather than a reason.
            JNIBridge.nativeGoogleLoginFailed("failed");
        });
    }
}
