/*
 * Confirm dialog for leaving a deep scan. It uses the standard labels, and its type stays 0, so
 * confirm runs no scan action.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

public class ExitDialog extends ConfirmDialog {

    public interface Callback extends OnActionListener {
    }

    public ExitDialog(Context context) {
        super(context, context.getString(R.string.dialog_exit_deep_scan));
    }

    /**
     * Returns this dialog so calls can be chained. The callback hears both confirm and cancel.
     */
    public ExitDialog setListener(Callback callback) {
        setOnActionListener(callback);
        return this;
    }
}
