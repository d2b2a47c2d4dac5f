package app.pop.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.milelia.AdPopup;
import net.milelia.PopManager;

/**
 * Shows the popup PopManager holds. Its ok button runs the popup's action (onShowed, onConfirm),
 * its cancel button onDismissed and onCancel; either closes the screen.
 */
public class PopActivity extends Activity implements View.OnClickListener {
    private AdPopup pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pop = PopManager.getInstance(this).getPopListener();
        setContentView(pop.getView());
        if (pop.getCancelButton() != null) {
            pop.getCancelButton().setOnClickListener(this);
        }
        if (pop.getOkButton() != null) {
            pop.getOkButton().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pop.getOkButton()) {
            pop.onShowed();
            pop.onConfirm();
        } else {
            pop.onDismissed();
            pop.onCancel();
        }
        finish();
    }
}
