/*
 * A two-button dialog reports its result through up to three paths: the base callback (onPostive /
 * onNegePostive), an OnConfirmListener or OnActionListener, and, for dialogs built with a request
 * code, a direct ScanManager action on confirm. Confirm dismisses the dialog and then runs
 * onConfirmClicked. Every other click calls cancel(), which reaches onCancel through the listener
 * registered in the constructor. Subclasses override onConfirmClicked and onCancel to replace
 * these paths entirely.
 */
package net.milelia;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.Iface.IDialogCallBack;
import com.valbelix.sty.mgr.ScanManager;

/**
 * A message with a cancel and a confirm button. Cancel, Back and a tap outside all count as
 * cancel. The other confirm dialogs build on it.
 */
public class ConfirmDialog extends BaseCallbackDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Request code that selects the clipboard message and clipboard clearing. Any other non-zero
     * type means junk.
     */
    private static final int TYPE_CLIPBOARD = 22;

    /**
     * Called only after a confirm, never on cancel.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Adds a cancel notification. onCancel checks the stored listener with instanceof, so only
     * listeners of this type hear about cancels.
     */
    public interface OnActionListener extends OnConfirmListener {
        void onCancel();
    }

    private final String message;
    private final String cancelText;
    private final String okText;
    /**
     * Holds either listener kind. Setting one replaces the other.
     */
    private OnConfirmListener confirmListener;
    /**
     * Stays 0 unless the request-code constructor set it, and 0 means confirm runs no ScanManager
     * action.
     */
    private int type;

    /**
     * The callback is assigned after the chained constructor runs, so it replaces whatever that
     * constructor passed to the base class.
     */
    public ConfirmDialog(Context context, String message, String cancelText, String okText, IDialogCallBack callBack) {
        this(context, R.style.dialog_full_sceen_style, message, cancelText, okText);
        this.callback = callBack;
    }

    /**
     * type is the result page's request code: the clipboard one, else junk. Confirm clears the
     * clipboard or cleans the junk.
     */
    public ConfirmDialog(Context context, int type) {
        // Any type other than 22 gets the junk message, including 0. With 0, though, confirm runs
        // no action, because onConfirmClicked skips that case.
        this(context, context.getString(type == TYPE_CLIPBOARD ? R.string.confirm_clipboard : R.string.confirm_junk));
        this.type = type;
    }

    /**
     * Uses the default theme and the standard cancel and confirm labels.
     */
    protected ConfirmDialog(Context context, String message) {
        this(context, R.style.dialog_full_sceen_style, message, context.getString(R.string.label_cancel),
                context.getString(R.string.label_confirm));
    }

    /**
     * A null cancelText leaves only the confirm button.
     */
    protected ConfirmDialog(Context context, int theme, String message, String cancelText, String okText) {
        super(context, theme, null);
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
        // Registering itself routes every cancel() call, including the one from onClick, into
        // onCancel below.
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide dialog_message, dialog_cancel and dialog_ok, because their views
        // are looked up and used without null checks.
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(this);
        }
        TextView ok = (TextView) findViewById(R.id.dialog_ok);
        ok.setText(okText);
        ok.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public ConfirmDialog setOnActionListener(OnActionListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing rather than cancelling keeps a confirm from also firing onCancel.
        if (v.getId() == R.id.dialog_ok) {
            dismiss();
            onConfirmClicked();
        } else {
            cancel();
        }
    }

    protected void onConfirmClicked() {
        // For example, type 22 clears the clipboard, while a type such as 5 cleans junk.
        if (type == TYPE_CLIPBOARD) {
            ScanManager.getInstance().clearClipboard();
        } else if (type != 0) {
            ScanManager.getInstance().cleanJunk();
        }
        // The base callback is told before the listener.
        if (callback != null) {
            callback.onPostive();
        }
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onNegePostive();
        }
        // A plain OnConfirmListener gets no cancel notification.
        if (confirmListener instanceof OnActionListener) {
            ((OnActionListener) confirmListener).onCancel();
        }
    }
}
