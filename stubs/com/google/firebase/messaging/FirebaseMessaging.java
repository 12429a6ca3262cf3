// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), a remote push service that
// also needs Google Play services on the device: no message ever arrives here. As the real library does when Firebase
// starts, it gives the install a registration token once and hands it to the app's messaging service.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "Subscribed to topic " + topic);
    }

    /**
     * Started by FirebaseApp: an install with no token yet gets one, which goes to each service that handles
     * MESSAGING_EVENT once the application has started.
     */
    public static void autoInit(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        if (prefs.contains("token")) {
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("token", token).apply();
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent event = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName());
            for (ResolveInfo service : app.getPackageManager().queryIntentServices(event, 0)) {
                try {
                    ((FirebaseMessagingService) Class.forName(service.serviceInfo.name).getConstructor().newInstance())
                            .deliverNewToken(app, token);
                } catch (ReflectiveOperationException e) {
                    Log.e("FirebaseMessaging", "Cannot start " + service.serviceInfo.name, e);
                }
            }
        });
    }
}
