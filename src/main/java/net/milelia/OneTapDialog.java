/*
 * Result dialog for a one-tap optimization. onCreate inflates the layout, gives the window an
 * animation and transparent background, blocks dismissal on outside touch, fills the views and
 * records a show event. The passed result text appears at most once per five minutes, tracked by a
 * stored timestamp; within that window a fixed safe-state string shows instead.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;

/**
 * 一键优化dialog
 */
public class OneTapDialog extends Dialog implements View.OnClickListener {
    private View rootView = null;
    private Context context = null;
    private View doneButton = null;
    private TextView resultText = null;
    private Intent intent = null;
    private String tapResult = null;
    private Window window = null;

    public OneTapDialog(Context context, String tapResult) {
        super(context, R.style.upgrade_dialog_style);
        this.tapResult = tapResult;
        this.context = context;
    }

    /**
     * Reads the rootView field rather than the parameter; both refer to the view set in onCreate,
     * which must run first.
     */
    private void initViews(View rootView) {

        resultText = (TextView) this.rootView.findViewById(R.id.tap_result_txt);
        doneButton = this.rootView.findViewById(R.id.tv_done);

        // within 5 minutes of the last shown result, show the safe state text instead
        if (System.currentTimeMillis() - PrefWriter.getLong(BoosterApp.getAppContext(), "tap_show", 0L) > 300000L) {
            // 300000 ms is five minutes. A missing timestamp defaults to 0, so the first showing
            // uses the result. The time is saved only on this branch, so the five minutes count
            // from the last time the result itself was shown.
            resultText.setText(tapResult + " ");
            PrefWriter.putLong(BoosterApp.getAppContext(), "tap_show", System.currentTimeMillis());
        } else {
            resultText.setText(context.getString(R.string.safe_state_phone_booster));
        }
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                // Records a done event before closing.
                StatTracker.trackOneTapDone("0");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.one_tap_view, null);
        setContentView(rootView);

        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        setCanceledOnTouchOutside(false);

        initViews(rootView);
        StatTracker.trackOneTapShow();
    }

}
