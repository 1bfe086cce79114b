/*
 * Each call builds a new AlertDialog titled with the app name and showing the about text; its OK
 * button has a null listener, so pressing it only dismisses the dialog.
 */
package top.free.snipers.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the About dialog that every screen shows as dialog 0.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static Dialog createDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
