// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), a remote push service that
// also needs Google Play services on the device: no message ever arrives here.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = ConcurrentHashMap.newKeySet();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        if (topics.add(topic)) {
            Log.i("FirebaseMessaging", "Subscribed to topic " + topic);
        }
    }
}
