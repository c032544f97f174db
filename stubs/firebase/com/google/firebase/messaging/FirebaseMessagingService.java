/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which can't be had here (the
 * served firebase-messaging is AndroidX-only). A plain Service: whoever delivers a push message
 * builds a RemoteMessage and calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
