/*
 * Shows short toasts and modal alert dialogs for a given Context. Each dialog method styles an
 * AlertDialog.Builder with R.style.App_StylesAlertDialog, adds only the buttons whose labels are
 * non-empty, then creates and shows the dialog. Any exception is printed and swallowed, and no
 * state is kept between calls.
 */
package com.fenrivex.showcase.dev.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;

public class AlertDialogs {





    public static void getToastMessage(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }



    /**
     * The text comes from the AppStrings singleton under error_no_network_message, so it is
     * whatever that instance holds at call time.
     */
    public static void showNoNetworkError(Context context) {
        Toast.makeText(context, AppStrings.Companion.getInstance().get(TranslationId.error_no_network_message), Toast.LENGTH_SHORT).show();

    }


    public static void displayCustomAlert(Context context, String message, String title, DialogInterface.OnClickListener resultListener_yes, DialogInterface.OnClickListener resultListener_no, String yesBtnMsg, String noBtnMsg) {
        try {

            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context, R.style.App_StylesAlertDialog);
            alert_dialog.setCancelable(false);
            // setMessage returns the builder, so this chained setCancelable(true) replaces the
            // false set just above; the final cancelable state is decided later on the dialog
            // itself.
            alert_dialog.setMessage(message).setCancelable(true);
            alert_dialog.setTitle(title);
            // A null or empty label skips the button and ignores its listener; with both labels
            // empty the dialog has no buttons.
            if (yesBtnMsg != null && !yesBtnMsg.isEmpty()) {
                alert_dialog.setPositiveButton(yesBtnMsg, resultListener_yes);
            }
            if (noBtnMsg != null && !noBtnMsg.isEmpty()) {
                alert_dialog.setNegativeButton(noBtnMsg, resultListener_no);
            }
            AlertDialog dialog = alert_dialog.create();
            // Set on the created dialog after the builder values, so it wins: the back key and
            // touches outside do not dismiss it, only its buttons do.
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            // The caller gets no signal that the dialog failed to appear.
            e.printStackTrace();
        }
    }


    /**
     * Same flow as displayCustomAlert with only a positive button; the parameters take message
     * before title.
     */
    public static void displaySingleAlert(Context context, String message, String title, DialogInterface.OnClickListener resultListener_yes, String yesBtnMsg) {
        try {

            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context, R.style.App_StylesAlertDialog);
            alert_dialog.setCancelable(false);
            alert_dialog.setMessage(message).setCancelable(true);
            alert_dialog.setTitle(title);
            if (yesBtnMsg != null && !yesBtnMsg.isEmpty()) {
                alert_dialog.setPositiveButton(yesBtnMsg, resultListener_yes);
            }

            AlertDialog dialog = alert_dialog.create();
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes title before message, unlike the two methods above, and leaves the dialog cancelable,
     * so the back key or an outside touch can dismiss it.
     */
    public static void displayCustomAlertSingle(Context context,String title, String message, DialogInterface.OnClickListener resultListener_yes,String yesBtn) {
        try {

            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context, R.style.App_StylesAlertDialog);
            // An empty title skips setTitle; a null title throws here, the catch below absorbs it,
            // and no dialog is shown.
            if(title.length()!=0){
                alert_dialog.setTitle(title);
            }
            alert_dialog.setMessage(message).setCancelable(true);
            if(yesBtn != null && !yesBtn.isEmpty()) {
                alert_dialog.setPositiveButton(yesBtn, resultListener_yes);
            }
            AlertDialog dialog = alert_dialog.create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
