/*
 * Two-button prompt dialog that reports the user's choice to an ActionListener set through
 * setListener. The layout and buttons are set up only in onCreate, so the click handlers exist
 * once the dialog is first shown. Enable notifies the listener and then closes the dialog; cancel
 * only notifies it and does not dismiss.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

/**
 * 电池优化开启提示弹窗
 */

public class BatteryAccessibilityDialog extends Dialog {
    private TextView cancelButton;
    private TextView enableButton;

    private ActionListener listener;

    public BatteryAccessibilityDialog(@NonNull Context context) {
        super(context, R.style.upgrade_dialog_style);
    }

    public void setListener(ActionListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_battery_accessibility_layout);

        // Both lookups run after setContentView, since findViewById searches the content set just
        // above.
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        enableButton = (TextView) findViewById(R.id.tv_enable);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss happens only when a listener exists, so without one the enable button
                // leaves the dialog open.
                if (listener != null) {
                    listener.onEnable();
                    dismiss();
                }
            }
        });
    }

    public interface ActionListener {
        void onCancel();

        void onEnable();
    }
}
