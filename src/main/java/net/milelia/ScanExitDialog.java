/*
 * A ConfirmDialog that shows the exit-scan message string.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

public class ScanExitDialog extends ConfirmDialog {

    public ScanExitDialog(Context context) {
        super(context, context.getString(R.string.dialog_exit_scan));
    }
}
