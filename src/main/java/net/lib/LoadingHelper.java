/*
 * Keeps at most one loading dialog in a static field. show first dismisses any earlier dialog,
 * then opens a new one.
 */
package net.lib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide loading dialog.
 */
public class LoadingHelper {
    private static ProgressDialog dialog;

    public static void show(Context c, String message) {
        dismiss();
        // The dialog is indeterminate and not cancelable, so it stays up until dismiss is called.
        dialog = ProgressDialog.show(c, null, message, true, false);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the static reference to
        // the dialog and its Context is dropped.
        dialog = null;
    }
}
