/*
 * Shows a PDF player screen by placing a PdfiumPlayerFragment into the root container. It passes
 * on the launching intent's "bundle" extra with the back option enabled and the menu option
 * disabled. The static isOpen flag is true from creation until the activity stops.
 */
package com.fenrivex.showcase.dev.pdfium;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.R;

public class PdfiumPlayerActivity extends AppCompatActivity {

    public static boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().log("PdfiumPlayerActivity onCreate().");
        setContentView(R.layout.ac_pdfium);
        isOpen = true;
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and a new one here would replace it and its state.
        if (savedInstanceState == null) {
            Fragment fragment = new PdfiumPlayerFragment();
            FragmentManager fm = getSupportFragmentManager();
            Bundle extras = getIntent().getBundleExtra("bundle");
            extras.putBoolean("BACK_OPTION", true);
            extras.putBoolean("MENU_OPTION", false);
            fragment.setArguments(extras);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.root, fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isOpen = false;
    }
}
