/*
 * Base activity where subclasses override isFullScreen to get a full-screen window, and BaseView
 * calls are answered by the activity itself.
 */
package net.milelia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected boolean isHaveToolbar() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            // Runs right after super.onCreate, so the isFullScreen override is read once per
            // creation of the activity.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public Activity getOwnContext() {
        return this;
    }

    @Override
    public View getViewById(int id) {
        return findViewById(id);
    }
}
