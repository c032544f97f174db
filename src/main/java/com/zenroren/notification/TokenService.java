/*
 * Receives each new Firebase instance-ID token and keeps it in two places. The static DeviceToc
 * field serves readers in the same process, and the "MyPref" shared preferences hold it under
 * "deviceToc" so it survives restarts.
 */
package com.zenroren.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TokenService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";
    /**
     * Empty until onTokenRefresh runs in this process. A new process starts from "" again, while
     * the stored copy remains.
     */
    public static String DeviceToc = "";
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token: " + refreshedToken);
        DeviceToc = refreshedToken;
        Log.e("DeviceToc", "" + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    // Stores the token in the "MyPref" shared preferences
    private void sendRegistrationToServer(String token) {

        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceToc", token);
        // commit() writes synchronously, so the token is on disk before this method returns.
        editor.commit();

        Log.i("token", "" + token);


    }

}
