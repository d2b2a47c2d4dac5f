/*
 * A confirm dialog showing the password reminder message, whose button actions go to the Callback
 * given at construction.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

public class PasswordReminderDialog extends ConfirmDialog {

    public interface Callback extends OnActionListener {
    }

    public PasswordReminderDialog(Context context, Callback callback) {
        super(context, context.getString(R.string.dialog_password_reminder));
        setOnActionListener(callback);
    }
}
