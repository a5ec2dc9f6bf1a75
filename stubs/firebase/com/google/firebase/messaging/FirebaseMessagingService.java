/*
 * Stand-in for the push service's client class (Firebase Cloud Messaging), which needs Google Play
 * services that the host lacks. The push service calls onNewToken with the phone's token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Firebase calls onNewToken when a token is issued; nothing in this stub does, so tokens
     * arrive only through direct calls.
     */
    public void onNewToken(String token) {
    }
}
