/*
 * Fills the settings section of the navigation drawer and handles its taps. setInfo stores the
 * activity and drawer, then handleInfo looks up every view, sets translated titles, registers this
 * object as click and long-click listener, and writes the current values through setUserInfo and
 * the saved kiosk hash. A tap on the advanced row shows or hides the advanced section. A confirmed
 * reset wipes credentials, database rows, preferences and local files, then finishes the activity.
 * A long press copies the push token or kiosk UUID to the clipboard. The object is a shared
 * singleton, and setInfo must run before any handler because the handlers use the stored activity
 * and views.
 */
package com.fenrivex.showcase.dev.navigationClasses;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.MainActivity_Dynamic;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.font.SansOpenRegularEdittext;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.java.DoubleDrawerView;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials;
import com.fenrivex.showcase.dev.newmodel.repository.AuthRepository;

import java.io.File;

/**
 * Serves as both click and long-click listener for the views wired in handleInfo, and tells them
 * apart by view id.
 */
public class Setting implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Created lazily and kept for the whole process, so it holds the activity and views from the
     * most recent setInfo call.
     */
    private static Setting mInstance;
    DoubleDrawerView doubleDrawerView;
    RelativeLayout rl_reset_setting;
    AppCompatTextView tv_connection, tv_logged_in_as, tv_loaded_publication, tv_available_publication, tv_version, tv_apns_token, 
            tv_connection_text, tv_logged_in_as_text, tv_loaded_publication_text, tv_available_publication_text, tv_version_text, 
            tv_apns_token_text, tv_advance_text, tv_server_host_text, tv_kiosk_uuid_text, tv_reset_settings_text;
    Activity activity;
    LinearLayout ll_settings_advance;
    SansOpenRegularEdittext et_kiosk_uuid;

    private View rl_advanced;

    /**
     * Synchronized so that two threads asking at the same time cannot both see null and create two
     * instances.
     */
    public static synchronized Setting getInstance() {
        if (mInstance == null) mInstance = new Setting();
        return mInstance;
    }

    /**
     * Each call rebinds every view field to the given activity, so calling it again with a new
     * activity re-points all handlers to that activity's views.
     */
    public void setInfo(Activity activity, DoubleDrawerView doubleDrawerView) {
        FirebaseCrashlytics.getInstance().log("Setting setInfo().");
        this.activity = activity;
        this.doubleDrawerView = doubleDrawerView;
        // Runs after both fields are assigned because every lookup in handleInfo goes through the
        // stored activity.
        handleInfo();
    }

    private void handleInfo() {
        // Every id must exist in the activity's current layout; a missing view comes back null and
        // the later setText or setOnClickListener throws NullPointerException.
        rl_advanced = activity.findViewById(R.id.rl_navigation_setting_advanced);
        tv_connection = activity.findViewById(R.id.tv_setting_connection);
        tv_logged_in_as = activity.findViewById(R.id.tv_setting_logged_in_as);
        tv_loaded_publication = activity.findViewById(R.id.tv_setting_loaded_publications);
        tv_available_publication = activity.findViewById(R.id.tv_setting_available_publications);
        tv_version = activity.findViewById(R.id.tv_setting_version);
        tv_apns_token = activity.findViewById(R.id.tv_setting_apns_token);


        tv_connection_text = activity.findViewById(R.id.tv_setting_connection_title);
        tv_logged_in_as_text = activity.findViewById(R.id.tv_setting_logged_in_as_title);
        tv_loaded_publication_text = activity.findViewById(R.id.tv_setting_loaded_publication_title);
        tv_available_publication_text = activity.findViewById(R.id.tv_setting_available_publication_title);
        tv_version_text = activity.findViewById(R.id.tv_setting_version_title);
        tv_apns_token_text = activity.findViewById(R.id.tv_setting_apns_token_title);
        tv_advance_text = activity.findViewById(R.id.tv_setting_advance_title);
        tv_server_host_text = activity.findViewById(R.id.tv_setting_server_host_title);
        tv_kiosk_uuid_text = activity.findViewById(R.id.tv_setting_kiosk_uuid_title);
        tv_reset_settings_text = activity.findViewById(R.id.tv_setting_reset_settings_title);

        ll_settings_advance = activity.findViewById(R.id.ll_settings_advance);
        rl_reset_setting = activity.findViewById(R.id.rl_reset_setting);
        et_kiosk_uuid = activity.findViewById(R.id.et_setting_kiosk_uuid);

        // Titles are taken from AppStrings by TranslationId at runtime, not from Android string
        // resources.
        tv_connection_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_connection_label));
        tv_logged_in_as_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_login_label));
        tv_loaded_publication_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_loaded_publications_label));
        tv_available_publication_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_available_publications_label));
        tv_version_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_version_label));
        tv_apns_token_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_apns_token_label));
        tv_advance_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_advanced_button));
        tv_server_host_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_server_host_label));
        tv_kiosk_uuid_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_kiosk_uuid_label));
        tv_reset_settings_text.setText(AppStrings.Companion.getInstance().get(TranslationId.settings_reset_setting_button));
        // The long-click views (kiosk UUID field, push token) and the click views (advanced row,
        // reset row) all route back into this object, where onClick and onLongClick pick the
        // action by id.
        et_kiosk_uuid.setOnLongClickListener(this);
        tv_apns_token.setOnLongClickListener(this);
        rl_advanced.setOnClickListener(this);
        rl_reset_setting.setOnClickListener(this);
        // Runs only after the lookups above, because it writes into the views they bound.
        setUserInfo();

        // An empty saved hash leaves the field with whatever text the layout gives it. Only a
        // non-empty hash replaces that text.
        String savedKioskUuid = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();
        if (!savedKioskUuid.isEmpty()) {
            et_kiosk_uuid.setText(savedKioskUuid);
        }
    }

    /**
     * The loaded count is the number of entries listFiles returns in the PDF directory,
     * subdirectories included. It stays 0 when the directory is missing or listFiles returns null.
     * Example: a directory holding 3 files shows "3".
     */
    private void setUserInfo() {
        int pdfDocs=0;
        File sd = Global_function.getPdfDirFilePath();
        if (sd.exists()) {
            File[] files = sd.listFiles();
            if (files != null) pdfDocs = files.length;
        }
        // The available count is every row in the documents table, whether or not a matching file
        // was downloaded.
        int availableDoc = AppDatabase.getInstance().getDocumentsDao().getAll().size();
        LoginCredentials userCred = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getLoginCredentials();

        String connectionType = Global_function.checkNetworkType(activity);
        tv_connection.setText(connectionType);
        tv_logged_in_as.setText(userCred.getUsername());
        // Appending "" turns the int into a String. Passing the int to setText directly would
        // select the overload that treats it as a string resource id.
        tv_loaded_publication.setText(pdfDocs + "");
        tv_available_publication.setText(availableDoc + "");
        // The version shown is this fixed literal, not a value read from the installed package.
        tv_version.setText("25.0.0 (516)");
        tv_apns_token.setText(AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getDevicePushToken());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_navigation_setting_advanced) {
            // Each tap flips the advanced section between VISIBLE and GONE. A section in INVISIBLE
            // state also counts as not visible, so the next tap shows it.
            if (ll_settings_advance.getVisibility() == View.VISIBLE) {
                ll_settings_advance.setVisibility(View.GONE);
            } else {
                ll_settings_advance.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.rl_reset_setting) {
            // All reset work sits inside the confirm listener. Cancelling only closes the dialog
            // and clears nothing.
            AlertDialogs.displayCustomAlert(activity, AppStrings.Companion.getInstance().get(TranslationId.settings_reset_setting_message_message), AppStrings.Companion.getInstance().get(TranslationId.settings_reset_setting_message_title),
                    (dialog, which) -> {
                        // Credentials are cleared first, then database and preferences, then local
                        // files, then the subscriptions table, before the screen closes.
                        AuthRepository authRepository = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository();
                        authRepository.clearAppDataAndKioskCredentials();
                        authRepository.clearLoginCredentials();

                        Global_function.deleteDataFromDatabaseAndPreferences();
                        Global_function.clearAllDataFromLocal();
                        AppDatabase.getInstance().getSubscriptionsDao().deleteAll();
                        // The dialog is dismissed before finish so it is not left attached to a
                        // finishing activity.
                        dialog.dismiss();
                        // Fragment references are dropped only when the host is
                        // MainActivity_Dynamic. Other activities are just finished.
                        if (activity instanceof MainActivity_Dynamic) {
                            ((MainActivity_Dynamic) activity).setFragmentsNull();
                        }
                        // Closes the screen right after the wipe, so no view keeps showing the
                        // cleared data.
                        activity.finish();
                    }, null, AppStrings.Companion.getInstance().get(TranslationId.settings_reset_setting_message_reset_btn),
                    AppStrings.Companion.getInstance().get(TranslationId.settings_reset_setting_message_cancel_btn));
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press for the two known views. Any other view returns
        // false so the platform keeps handling it.
        if (v.getId() == R.id.tv_setting_apns_token) {
            copyPushTokenToClipboard();
            return true;
        }
        if (v.getId() == R.id.et_setting_kiosk_uuid) {
            copyUUIDToClipboard();
            return true;
        }
        return false;
    }

    /**
     * Copies the field's current text, including any edits the user typed, not the hash stored in
     * AuthRepository.
     */
    private void copyUUIDToClipboard() {
        copyToClipboard(
                AppStrings.Companion.getInstance().get(TranslationId.settings_kiosk_uuid_label),
                et_kiosk_uuid.getText().toString(),
                AppStrings.Companion.getInstance().get(TranslationId.settings_kiosk_uuid_copied_label)
        );
    }

    /**
     * Copies whatever setUserInfo last wrote into the token view.
     */
    private void copyPushTokenToClipboard() {
        copyToClipboard(
                AppStrings.Companion.getInstance().get(TranslationId.settings_apns_token_label),
                tv_apns_token.getText().toString(),
                AppStrings.Companion.getInstance().get(TranslationId.settings_apns_token_copied_label)
        );
    }

    /**
     * clipLabel becomes the clip's description label and textToCopy its plain-text content, which
     * replaces the current primary clip.
     */
    private void copyToClipboard(String clipLabel, String textToCopy, String clipCopiedMessage) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(clipLabel, textToCopy);
        clipboard.setPrimaryClip(clip);
        // Newer Android versions show their own confirmation when the clipboard changes
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(activity, clipCopiedMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
