/*
 * Runs the sign-in panel inside the drawer, keeping its button and input fields in step with the
 * login credentials held by the auth repository. handleView must run first, because it binds every
 * view and the activity that the other methods use. The single button reads isLoggedIn to choose
 * between login, which sends the kiosk hash and trimmed username and password to the server, and
 * logout, which clears credentials, access tags and local data and then restarts the main
 * activity. A successful login stores the returned access tags and credentials, then asks for
 * access tags again; that second success restarts the main activity.
 */
package com.fenrivex.showcase.dev.navigationClasses;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.barteksc.pdfviewer.ktx.ViewKtxKt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenrivex.showcase.dev.MainActivity_Dynamic;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.databases.AppDatabase;
import com.fenrivex.showcase.dev.databases.dao.AccessTagsDao;
import com.fenrivex.showcase.dev.global.AlertDialogs;
import com.fenrivex.showcase.dev.global.Commons;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface;
import com.fenrivex.showcase.dev.java.DoubleDrawerView;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.newmodel.data.LoginCredentials;
import com.fenrivex.showcase.dev.newui.NoActivePlanComposeActivity;
import com.fenrivex.showcase.dev.serverHandler.App_Url;
import com.fenrivex.showcase.dev.serverHandler.JsonRequestHandler;
import com.fenrivex.showcase.dev.serverHandler.RequestCode;
import com.fenrivex.showcase.dev.views.ExtendedTextInputEditText;
import com.fenrivex.showcase.dev.views.ExtendedTextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login implements JsonResultInterface, View.OnClickListener {

    /**
     * The single instance of this class.
     */
    private static Login mInstance;
    /**
     * Decides what the button does: true sends it to logout, false to login. It is set from stored
     * credentials in updateLoginViews and set to true by a successful login response.
     */
    boolean isLoggedIn = false;
    /**
     * The activity and all the view fields stay null until handleView assigns them, so every other
     * method depends on handleView having run.
     */
    AppCompatActivity activity;
    JsonRequestHandler requestHandler;
    DoubleDrawerView doubleDrawerView;
    AppCompatTextView tv_title;
    Button btnLoginLogout;
    ExtendedTextInputEditText userNameView;
    ExtendedTextInputEditText passwordView;

    /**
     * Get the single instance of this class.
     *
     * @return The single instance of this class.
     */
    public static synchronized Login getInstance() {
        // Created lazily on first use; the method is synchronized, so two threads calling it
        // together still get one shared instance.
        if (mInstance == null) {
            mInstance = new Login();
        }
        return mInstance;
    }

    public void handleView(AppCompatActivity activity, DoubleDrawerView doubleDrawerView) {
        FirebaseCrashlytics.getInstance().log("Login handleView().");
        this.activity = activity;
        this.doubleDrawerView = doubleDrawerView;

        userNameView = activity.findViewById(R.id.userNameView);
        passwordView = activity.findViewById(R.id.passwordView);

        ExtendedTextInputLayout userNameLayout = activity.findViewById(R.id.userNameHolderView);
        ExtendedTextInputLayout passwordLayout = activity.findViewById(R.id.passwordHolderView);

        userNameLayout.setHint(AppStrings.Companion.getInstance().get(TranslationId.login_username_textfield_label));
        passwordLayout.setHint(AppStrings.Companion.getInstance().get(TranslationId.login_password_textfield_label));

        // Both fields share one focus handler, so moving focus from one field to the other keeps
        // the keyboard open, and leaving both closes it.
        userNameView.setOnFocusChangeListener((view, hasFocus) -> hideKeyboardIfInputsHasNoFocus());

        passwordView.setOnFocusChangeListener((view, hasFocus) -> hideKeyboardIfInputsHasNoFocus());

        // Pressing the keyboard's done key in the password field submits the form in the same way
        // as the button.
        passwordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
                return true;
            }
            return false;
        });

        btnLoginLogout = activity.findViewById(R.id.btnLoginLogout);
        btnLoginLogout.setText(AppStrings.Companion.getInstance().get(TranslationId.login_login_button));

        tv_title = activity.findViewById(R.id.tv_login_title);
        tv_title.setText(AppStrings.Companion.getInstance().get(TranslationId.login_message));

        btnLoginLogout.setOnClickListener(this);

        updateLoginViews();
    }

    private void hideKeyboardIfInputsHasNoFocus() {
        if (!userNameView.isFocused() && !passwordView.isFocused()) {
            ViewKtxKt.hideKeyboard(userNameView);
        }
    }

    /**
     * The stored credentials decide the panel's state. When logged in, the fields show the saved
     * username and password and are locked, and the button reads as logout. Otherwise the fields
     * are unlocked and left with whatever text they already hold.
     */
    private void updateLoginViews() {
        LoginCredentials lc = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getLoginCredentials();
        if (lc.isLoggedIn()) {
            isLoggedIn = true;
            userNameView.setText(lc.getUsername());
            passwordView.setText(lc.getPassword());
            btnLoginLogout.setText(AppStrings.Companion.getInstance().get(TranslationId.login_logout_button));
            enableInputs(false);
        } else {
            isLoggedIn = false;
            btnLoginLogout.setText(AppStrings.Companion.getInstance().get(TranslationId.login_login_button));
            enableInputs(true);
        }
    }

    private void enableInputs(boolean enabled) {
        userNameView.setEnabled(enabled);
        passwordView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLoginLogout:
                onLoginLogoutClick();
                break;
        }
    }

    private void onLoginLogoutClick() {
        if (isLoggedIn) {
            logout();
        } else {
            login();
        }
    }

    private void login() {
        Global_function.keyboardClose(activity);
        // The button stays disabled until a success or error callback turns it back on, which
        // blocks a second request while one is in flight.
        btnLoginLogout.setEnabled(false);
        requestHandler = Global_function.getServiceHandler();
        String kioskHash = AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().getKioskHash();

        // Surrounding spaces are trimmed, so " user " is sent as "user".
        requestHandler.getJsonObjReq(this, activity,
                App_Url.getLoginUrl(kioskHash,
                        userNameView.getText().toString().trim(),
                        passwordView.getText().toString().trim()),
                RequestCode.Login, true, true, "Logging In");
    }


    /**
     * The fields are emptied and unlocked before the stored credentials, access tags and local
     * data are removed. The final cast requires the activity passed to handleView to be a
     * MainActivity_Dynamic; any other type throws ClassCastException.
     */
    private void logout() {
        userNameView.setText("");
        passwordView.setText("");
        isLoggedIn = false;
        enableInputs(true);
        AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().clearLoginCredentials();
        AppDatabase.getInstance().getAccessTagsDao().deleteAll();
        Global_function.clearAllDataFromLocal();
        ((MainActivity_Dynamic) activity).restartMain();
    }


    @Override
    public void JsonResultSuccess(JSONObject response, RequestCode requestCode) {
        switch (requestCode) {
            case Login:
                isLoggedIn = true;
                btnLoginLogout.setEnabled(true);
                // Old tags are deleted before saveLoginData inserts the new ones, so tags from an
                // earlier account are not mixed in. The order of the next steps matters.
                // saveLoginData reads the password field, updateLoginViews then fills the fields
                // from the saved credentials, and clearFields empties them only after both.
                AppDatabase.getInstance().getAccessTagsDao().deleteAll();
                AlertDialogs.getToastMessage(activity, "Logged In");
                saveLoginData(response);
                updateLoginViews();
                Global_function.accessTagsIapApi(this, activity);
                clearFields();
                break;
            // Reply to the access-tags request sent after a login; its tags are stored and the
            // main activity is restarted to pick them up.
            case accessTags:
                Global_function.addAccessTagsIap(response);
                ((MainActivity_Dynamic) activity).restartMain();
                break;
        }
    }

    @Override
    public void JsonResultError(JSONObject response, RequestCode requestCode, ApiError apiError) {
        // Every failure re-enables the button. Login errors other than no network or an expired
        // subscription are reported as bad credentials.
        btnLoginLogout.setEnabled(true);
        if (apiError == ApiError.NO_NETWORK)
            AlertDialogs.showNoNetworkError(activity);
        else if (apiError == ApiError.SUB_EXPIRED) {
            NoActivePlanComposeActivity.Companion.show(activity);
        } else if (requestCode == RequestCode.Login) {
            AlertDialogs.getToastMessage(activity, "Username and password incorrect");
        }
    }

    /**
     * Reads the member object from the response, inserts each string in its access-tags array,
     * then builds credentials from the member object and the password typed in the field. If a key
     * is missing, the JSONException ends the method at that point. Tags inserted before it stay,
     * and no credentials are saved.
     */
    private void saveLoginData(JSONObject response) {
        try {
            AccessTagsDao accessTagsDao = AppDatabase.getInstance().getAccessTagsDao();
            JSONObject jsonObject = response.getJSONObject(Commons.MEMBER);
            JSONArray tags_array = jsonObject.getJSONArray(Commons.ACCESS_TAGS);

            for (int i = 0; i < tags_array.length(); i++) {
                String tag_name = tags_array.getString(i);
                accessTagsDao.insert(tag_name);
            }

            LoginCredentials loginCredentials = LoginCredentials.Companion.parse(
                                jsonObject,
                                passwordView.getText().toString().trim(),
                                true);

            AppDependencyInjector.Companion.getINSTANCE().getAuthRepository().saveLoginCredentials(loginCredentials);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Also closes the inner drawer, so after a login the panel is out of view.
     */
    private void clearFields() {
        userNameView.setText("");
        passwordView.setText("");
        doubleDrawerView.closeInnerDrawer();
    }
}
