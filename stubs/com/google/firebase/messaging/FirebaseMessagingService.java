// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase.messaging.FirebaseMessagingService):
// the real one gets its tokens and messages from Google Play services; here FirebaseMessaging hands it the install's
// token as the system would, to the app's service that the manifest registers for MESSAGING_EVENT.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called with a new registration token: on the first start of an install, and whenever the token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void deliverNewToken(Context context, String token) {
        attachBaseContext(context);
        onNewToken(token);
    }
}
