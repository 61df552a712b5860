package org.alnotec.sri.lanka.travel;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message dialog with a button that closes it.
 */
public class AlertMessage {

    public static void showMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null listener is enough for OK, since an AlertDialog button closes the dialog by
        // itself; show() builds and displays it in one step.
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
