/*
 * Saves each new push token under regId in the AH_FIREBASE preferences, then tells HomeActivity
 * through a local broadcast.
 */
package alg.com.launcher;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    @Override
    public void onNewToken(String token) {
        // commit writes synchronously, so the token is stored before the broadcast goes out.
        getSharedPreferences("AH_FIREBASE", MODE_PRIVATE).edit().putString("regId", token).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(REGISTRATION_COMPLETE));
    }
}
