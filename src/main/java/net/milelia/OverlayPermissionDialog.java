/*
 * A confirm dialog preset with the overlay permission message; setListener hands the listener on
 * as the dialog's confirm listener.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

public class OverlayPermissionDialog extends ConfirmDialog {

    public interface Listener extends OnConfirmListener {
    }

    public OverlayPermissionDialog(Context context) {
        super(context, context.getString(R.string.dialog_overlay_permission));
    }

    public void setListener(Listener listener) {
        setOnConfirmListener(listener);
    }
}
