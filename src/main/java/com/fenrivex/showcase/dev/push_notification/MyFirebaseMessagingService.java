package com.fenrivex.showcase.dev.push_notification;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Stores the new push token and tells the main screen with the "registrationComplete"
     * broadcast.
     */
    @Override
    public void onNewToken(String token) {
        AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().saveDevicePushToken(token);
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
