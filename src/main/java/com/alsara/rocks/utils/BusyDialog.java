/*
 * Wraps one ProgressDialog set up in the constructor as an indeterminate spinner with a message
 * and cancel setting; show displays it and dismis hides it.
 */
package com.alsara.rocks.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * An indeterminate progress dialog with a message.
 */
public class BusyDialog {

    private ProgressDialog progressDialog;

    public BusyDialog(Context context, boolean cancelable, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
    }

    public void show() {
        progressDialog.show();
    }

    public void dismis() {
        // The check lets dismis run twice, or before show, without acting on a hidden dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
