/*
 * Shows a cancelable modal dialog with a fixed layout and dialog style. It closes on back press,
 * on a touch outside its window, or when the btn_know button is tapped, and it returns nothing to
 * the caller.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.fey.power.smart.booster.R;

public class AutoScanFaqDialog extends Dialog {

    public AutoScanFaqDialog(@NonNull Context context) {
        super(context, R.style.sys_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_scan_faq_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
