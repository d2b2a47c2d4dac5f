/*
 * Confirm dialog showing the fast-charge message with an OK button, which passes the confirm click
 * on to an optional listener.
 */
package com.valbelix.sty.ui;

import android.content.Context;

import com.fey.power.smart.booster.R;

import net.milelia.ConfirmDialog;

/**
 * Tells that fast charge is on; its button hands over to the result page.
 */
public class FastChargerDialog extends ConfirmDialog {

    public interface OnFastChargerListener {
        void onFastChargerAction();
    }

    /**
     * Stays null until setListener is called, and can be replaced at any time before the click.
     */
    private OnFastChargerListener listener;

    public FastChargerDialog(Context context) {
        super(context, R.style.dialog_full_sceen_style, context.getString(R.string.dialog_fast_charger), null,
                context.getString(R.string.label_ok));
    }

    public void setListener(OnFastChargerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        // With no listener set, the confirm click does nothing here.
        if (listener != null) {
            listener.onFastChargerAction();
        }
    }
}
