/*
 * Application class that sets up process-wide services at startup and gives static access to them.
 * onCreate plants Timber logging and stores the singleton. It then initializes preferences,
 * Crashlytics, Pdfium and the dependency injector, relaxes StrictMode and initializes the
 * database. The Volley queue and the JSON request handler are created on first use and reused
 * afterwards. The queue is first created inside setupDependencies, because that method passes
 * getRequestQueue() to the injector.
 */
package com.fenrivex.showcase.dev.java;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.Pdfium;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.global.storage.KioskPreferences;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.serverHandler.ClientSSLSocketFactory;
import com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler;

import java.io.IOException;

import timber.log.Timber;

public class MyApplication extends MultiDexApplication {
    public static final String TAG = "MyApplication";
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication mInstance;
    public static boolean ENABLE_BOOKMARKS_FEATURE = true;
    public static boolean ENABLE_ANNOTATIONS_FEATURE = false;
    private RequestQueue mRequestQueue;
    private JsonRequestHandler requestHandler;


    @Override
    public void onCreate() {
        super.onCreate();

        Timber.plant(new Timber.DebugTree());

        // Billing service intent; built but never used
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

        mInstance = this;
        KioskPreferences.initInstance(getApplicationContext());

        // ----- firebase -----
        setupFirebaseCrashlytics();
        // --- end firebase ---

        // --- setup pdfium ---
        setupPdfium();
        // ---------------------

        setupDependencies();

        // onCreate runs on the main thread, so the StrictMode policy is relaxed before the
        // database does disk work. An IOException is only logged, and startup continues without
        // rethrowing it.
        try {
            permitDiskReads();
            AppDatabase.getInstance().initialize(this);
        } catch (IOException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void setupDependencies() {
        AppDependencyInjector.Companion.getINSTANCE().createDependencies(getApplicationContext(), getRequestQueue());
    }

    private void setupFirebaseCrashlytics() {
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCustomKey("Kiosk ID", "4783");
    }

    private void setupPdfium() {
        Context appContext = getApplicationContext();
        Pdfium.Companion.getINSTANCE().initialize(appContext);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created once and then cached. HurlStack opens HTTPS connections through the socket
        // factory from ClientSSLSocketFactory.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to TAG. Requests tagged
        // TAG are the ones cancelPendingRequests(TAG) removes.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
        req.getCacheEntry();
    }

    public void cancelPendingRequests(Object tag) {
        // Cancelling before any request has been queued does nothing, and it does not create the
        // queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public JsonRequestHandler getServiceRequestInstance() {
        // Created on the first call and reused for the rest of the process.
        if (requestHandler == null)
            requestHandler = new JsonRequestHandler();

        return requestHandler;
    }

    // relax StrictMode to allow disk reads and writes on the current thread
    private void permitDiskReads() {
        StrictMode.ThreadPolicy currentPolicy = StrictMode.getThreadPolicy();
        // Builder(currentPolicy) copies the existing settings, so only the disk read and write
        // checks are loosened.
        if (currentPolicy != null) {
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder(currentPolicy)
                            .permitDiskReads()
                            .permitDiskWrites()
                            .build()
            );
        }
    }
}
