package net.milelia;

import android.app.Activity;
import android.app.Dialog;

import com.fey.power.smart.booster.R;

/**
 * Covers the home screen with the app's logo while it comes back from the background.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Activity activity) {
        super(activity, R.style.transfer);
        setContentView(R.layout.dialog_splash);
    }
}
