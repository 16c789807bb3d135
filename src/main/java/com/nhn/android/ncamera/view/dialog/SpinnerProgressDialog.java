/*
 * Progress dialog that only spins and never shows an amount, cancelable unless the two-argument
 * constructor says otherwise.
 */
package com.nhn.android.ncamera.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * The app's spinning progress dialog; the screen behind stays undimmed unless setDimmed() is
 * called.
 */
public class SpinnerProgressDialog extends ProgressDialog {

    public SpinnerProgressDialog(Context context) {
        // The one-argument form passes true, so the Back key cancels the dialog.
        this(context, true);
    }

    public SpinnerProgressDialog(Context context, boolean cancelable) {
        super(context);
        setIndeterminate(true);
        setCancelable(cancelable);
        // Clearing the dim flag here means every dialog starts with the screen behind it at full
        // brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public final void setDimmed() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Sets half dimming, on a scale where 0 leaves the background unchanged and 1 hides it
        // fully.
        getWindow().setDimAmount(0.5f);
    }
}
