/*
 * A ConfirmDialog with the usage guide text that forwards confirm to a ConfirmListener and cancel
 * to an optional CancelListener.
 */
package net.milelia;

import android.content.Context;
import android.content.DialogInterface;

import com.fey.power.smart.booster.R;

public class UsageAccessDialog extends ConfirmDialog {

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener extends OnConfirmListener {
    }

    private CancelListener cancelListener;

    public UsageAccessDialog(Context context) {
        super(context, context.getString(R.string.dialog_usage_guide_content));
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
