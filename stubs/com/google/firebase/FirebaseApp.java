// Stand-in for Firebase's com.google.firebase.FirebaseApp: the real one needs a Firebase project and Google's servers
// (see the README, "Stand-ins").
package com.google.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Makes the default app once per process and returns it; messaging starts with it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        FirebaseMessaging.autoInit(context);
        return defaultApp;
    }
}
