/*
 * Shows a blocking alert whose OK button ends a screen. The dialog is built on the context
 * argument but finishes the separate activity argument. Being non-cancelable, it cannot be
 * dismissed by back presses or outside taps, so OK is its one way out.
 */
package com.alsara.rocks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertMessage {

    /**
     * Shows a non-cancelable alert; its OK button finishes the given activity.
     */
    public static void showMessage_closeActivity(Context context, final Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }
}
