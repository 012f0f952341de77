/*
 * Caches the Firebase instance ID token in a static field and refreshes it when Firebase reports a
 * new one. It saves the token under the FCMToken key when an activity exists.
 */
package com.es.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.cocos2dx.lib.Cocos2dxHelper;

public class EleFirebaseInstanceIdService extends FirebaseInstanceIdService {
    static final String TAG = "FirebaseService";
    /**
     * Shared by the service callback and the static getter.
     */
    private static String fcmToken = "";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        fcmToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + fcmToken);

        // Save the token locally
        saveRegistrationInLocal();
    }

    public static String getNewFirebaseToken(){
        // Queries Firebase only when nothing is cached, so the result can still be null if
        // Firebase has no token yet.
        if(fcmToken == null || fcmToken.isEmpty()){
            fcmToken = FirebaseInstanceId.getInstance().getToken();
        }
        Log.d(TAG, "token: " + fcmToken);
        return fcmToken;
    }

    private void saveRegistrationInLocal(){
        // With no activity, saving is skipped and the token stays only in memory.
        if(Cocos2dxHelper.getActivity() != null){
            Cocos2dxHelper.setStringForKey("FCMToken", fcmToken);
        }
    }

}
