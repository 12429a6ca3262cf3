// Stand-in for Firebase's com.google.firebase.FirebaseApp: the real one needs a Firebase project and Google's servers
// (see the README, "Stand-ins").
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Makes the default app once per process and returns it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
