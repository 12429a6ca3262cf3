package com.fenrivex.showcase.dev.global;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal dialog holding a centred spinner, shown while a request or a page loads. Each instance
 * shows at most one dialog at a time.
 */
public class CustomProgress {

    private Dialog dialog;

    public static CustomProgress newInstance() {
        return new CustomProgress();
    }

    public void showProgress(Context context, boolean cancelable) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void hideProgress() {
        if (isProgressShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public boolean isProgressShowing() {
        return dialog != null && dialog.isShowing();
    }
}
