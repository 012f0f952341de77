/*
 * Bridges the Cocos2d-x game to the Facebook SDK for login, profile fetch, game requests, link
 * sharing and event logging, all through one lazily created shared instance. Login either reuses
 * the current access token or runs the login flow. In both cases a Graph "me" request then passes
 * the token and each profile field into native code before it signals success. Invite and share
 * calls store their arguments in instance fields and post a message to a Handler built in init, so
 * init must run before those calls. That Handler later opens the dialog with the stored values.
 * Each flow creates its own CallbackManager, and its success, cancel and error callbacks report to
 * native code by posting to the GL thread.
 */
package com.es.facebook;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.es.analytis.PluginAdjust;
import com.es.analytis.PluginAppsFlyer;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class FBHandler {
    /**
     * Set lazily by getInstance; sendFriendMessage and shareToFriends write their staged values
     * through this reference rather than through this.
     */
    private static FBHandler instance = null;
    /**
     * Replaced by login and by each dialog flow, so it holds the manager of the most recently
     * started flow; SDK results reach that flow's callbacks only when activity results are passed
     * to this manager.
     */
    private CallbackManager callbackManager = null;
    /**
     * Null until init runs; sendFriendMessage and shareToFriends post their messages to it.
     */
    private Handler handler;

    /**
     * Arguments staged by sendFriendMessage and shareToFriends and read back when the handler
     * processes the message; a second call made before the first message is handled overwrites
     * them.
     */
    private String title;
    private String content;
    private String friends;
    private String desc;
    private String url;
    private String image;
    private String bigTitle;
    private String actionStr;

    public static FBHandler getInstance() {
        if (instance == null) {
            instance = new FBHandler();
        }
        return instance;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread calling init, so the
     * dialogs are opened on that thread.
     */
    public void init(Application application) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message code 1 opens the game request dialog and code 2 the share dialog, each
                // with the staged fields; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        sendFriendMessageShow(title, content, friends);
                        break;
                    case 2:
                        shareToFriendsShow(bigTitle, desc, url, image);
                        break;
                }
            }
        };
    }

    /**
     * Creates a manager only when no flow has created one yet; otherwise it returns the current
     * one.
     */
    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        return callbackManager;
    }

    /**
     * With an existing token the login UI is skipped and the profile is fetched at once; otherwise
     * a fresh manager gets the callbacks and a read-permission login starts from the Cocos2d-x
     * activity.
     */
    public void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {
            sendFacebookRequest(accessToken);
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Reads the token from AccessToken rather than from loginResult, relying on the
                // SDK having set the current token on success.
                sendFacebookRequest(AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported to native code as a failure with a fixed message.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeLoginFailed("User Cancelled");
                    }
                });
            }

            @Override
            public void onError(FacebookException exception) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeLoginFailed(exception.toString());
                    }
                });
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(
                Cocos2dxHelper.getActivity(),
                Arrays.asList("public_profile", "user_friends", "email"));
    }

    /**
     * Fetches the user's profile asynchronously; an error posts its message as a login failure,
     * otherwise the fields are inserted into native code and success is posted afterwards.
     */
    public void sendFacebookRequest(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        final FacebookRequestError error = response.getError();
                        if (error != null) {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    FBManager.nativeLoginFailed(error.getErrorMessage());
                                }
                            });
                        } else {
                            // The token comes from AccessToken.getCurrentAccessToken, not from the
                            // parameter. These inserts run directly on the callback's thread,
                            // while success is posted to the GL thread after them. Example: a
                            // response {"id":"42","name":"Ann"} gives inserts for token, id and
                            // name, then success.
                            FBManager.nativeInsertInfo("token", AccessToken.getCurrentAccessToken().getToken());
                            for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                FBManager.nativeInsertInfo(key, object.optString(key));
                            }

                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    FBManager.nativeLoginSuccess();
                                }
                            });
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the "me" response to these fields; only the keys present in the response are
        // inserted.
        parameters.putString("fields", "id,name,gender,locale,timezone,email");

        request.setParameters(parameters);
        
        // Wrapping the single request in a batch allows a timeout of 30 * 1000 = 30000 ms.
        GraphRequestBatch requests = new GraphRequestBatch(request);
        requests.setTimeout(30 * 1000);
        requests.executeAsync();
    }

    /**
     * Only checks that a current token exists; the code does not check its expiry.
     */
    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Stages the arguments and posts message 1, so the dialog opens later on the handler's thread,
     * with content as the request message.
     */
    public void sendFriendMessage(String title, String content, String friends) {
        Message msg = Message.obtain();
        msg.what = 1;

        instance.title = title;
        instance.content = content;
        instance.friends = friends;

        instance.handler.sendMessage(msg);
    }

    /**
     * Stages the arguments and posts message 2; the share dialog later uses bigTitle, desc, url
     * and image.
     */
    public void shareToFriends(String bigTitle,
                               String title, String desc, String url, String image, String actionStr) {
        Message msg = Message.obtain();
        msg.what = 2;

        instance.bigTitle = bigTitle;
        instance.title = title;
        instance.desc = desc;
        instance.url = url;
        instance.image = image;
        instance.actionStr = actionStr;

        instance.handler.sendMessage(msg);
    }

    public void sendFriendMessageShow(String title, String desc, String friends) {

        // friends is a comma-separated recipient list: "a,b" gives recipients [a, b], and an empty
        // string gives one empty entry.
        String[] inviteTokenStrs = friends.split(",");
        final List<String> inviteTokens = Arrays.asList(inviteTokenStrs);

        GameRequestContent content = new GameRequestContent
                .Builder()
                .setMessage(desc)
                .setRecipients(inviteTokens)
                .build();

        // A fresh manager makes sure this dialog's result reaches the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        GameRequestDialog requestDialog = new GameRequestDialog(Cocos2dxHelper.getActivity());
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> recipients = result.getRequestRecipients();
                // Joins recipient ids with a trailing comma: [a, b] becomes "a,b,", and no
                // recipients give an empty string.
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < recipients.size(); i++) {
                    str.append(recipients.get(i));
                    str.append(",");
                }

                final String idStr = str.toString();

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeSendInviteSuccess(idStr);
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel and error both report nativeSendMessageFailed, so native code cannot tell
                // them apart.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeSendMessageFailed();
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeSendMessageFailed();
                    }
                });
            }
        });
        requestDialog.show(content);
    }

    public void shareToFriendsShow(String bigTitle,
                               String desc, String url, String image) {
        // Both url and image are parsed as URIs for the link content; success reports
        // nativeSendMessageSuccess.
        ShareLinkContent shareContent = new ShareLinkContent
                .Builder()
                .setContentTitle(bigTitle)
                .setContentDescription(desc)
                .setContentUrl(Uri.parse(url))
                .setImageUrl(Uri.parse(image))
                .build();

        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(Cocos2dxHelper.getActivity());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeSendMessageFailed();
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeSendMessageFailed();
                    }
                });
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FBManager.nativeSendMessageSuccess();
                    }
                });
            }
        });

        // When the dialog cannot show link content, nothing is shown and no callback fires, so
        // native code gets no result.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(shareContent);
        }
    }

    /**
     * data must be a JSON object; each top-level value is stored as its string form, so
     * {"level":3} puts "3" under level. Invalid JSON is printed and no event is logged.
     */
    public void logEvent(String eventName, String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            Iterator<String> iter = jsonObj.keys();
            Bundle parameters = new Bundle();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObj.get(key).toString();
                parameters.putString(key, value);
            }
            AppEventsLogger logger = AppEventsLogger.newLogger(Cocos2dxActivity.getContext());
            // A purchase goes to PluginAdjust, PluginAppsFlyer and Facebook, with price and
            // currency read from the data, such as {"price":"4.99","currency":"USD"}; any other
            // name is logged as a custom event with all parameters.
            if (eventName.equals("bingo_purchase")) {
                String currency = parameters.getString("currency");
                String price = parameters.getString("price");
                PluginAdjust.revenueEvent(price, currency);
                PluginAppsFlyer.purchaseEvent(price, currency);
                BigDecimal value = new BigDecimal(price);
                Currency purchaseCurrency;
                try {
                    // An unknown currency code falls back to the default locale's currency, but
                    // only for the Facebook purchase; the two plugins already received the
                    // original code.
                    purchaseCurrency = Currency.getInstance(currency);
                }catch (IllegalArgumentException e){
                    purchaseCurrency= Currency.getInstance(Locale.getDefault());
                    e.printStackTrace();
                }
                logger.logPurchase(value, purchaseCurrency);
            } else {
                logger.logEvent(eventName, parameters);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
