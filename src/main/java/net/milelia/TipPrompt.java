/*
 * A ConfirmDialog showing the app lock tip text, whose actions go to the given Listener.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

/**
 * Offers App Lock from the home screen.
 */
public class TipPrompt extends ConfirmDialog {

    /**
     * Adds nothing to OnActionListener; it only names the listener type this dialog accepts.
     */
    public interface Listener extends OnActionListener {
    }

    public TipPrompt(Context context, Listener listener) {
        super(context, context.getString(R.string.dialog_app_lock_tip));
        setOnActionListener(listener);
    }
}
