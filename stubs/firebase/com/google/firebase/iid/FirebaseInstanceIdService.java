/*
 * Stand-in for Firebase's FirebaseInstanceIdService, which the served firebase-iid no longer
 * has. A plain Service: whoever issues a token calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
