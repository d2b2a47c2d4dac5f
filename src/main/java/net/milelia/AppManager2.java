package net.milelia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvatia.lck.utils.PreferenceSettingUtils;

/**
 * The lock screen laid over a locked app: a password field and a button. The right password
 * unlocks the app and removes the overlay.
 */
public class AppManager2 {

    private static AppManager2 instance;
    private final Context context;
    private final WindowManager windowManager;
    private final AdController adController = new AdController();
    private View overlay;
    private String lockedPackage;

    private AppManager2(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AppManager2(context.getApplicationContext());
        }
    }

    public static AppManager2 getInstance() {
        return instance;
    }

    public AdController getAdController() {
        return adController;
    }

    public boolean isShowing() {
        return overlay != null;
    }

    /** Covers pkg with the lock screen, or removes the cover when pkg is already unlocked. */
    public void show(String pkg, Object extra, boolean unlocked) {
        lockedPackage = pkg;
        if (unlocked) {
            hide();
        } else if (overlay == null) {
            overlay = build();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowUtil.getOverlayWindowType(), 0, PixelFormat.OPAQUE);
            windowManager.addView(overlay, lp);
        }
    }

    /** Drops the cover once its app has been unlocked elsewhere. */
    public void refresh() {
        if (overlay != null && LockManager.getInstance().isUnlocked(lockedPackage)) {
            hide();
        }
    }

    private void hide() {
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
    }

    private View build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        final EditText password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        password.setTextColor(Color.WHITE);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceSettingUtils.getInstance().isPasswordCorrect(password.getText().toString())) {
                    LockManager.getInstance().setUnlocked(lockedPackage);
                    hide();
                } else {
                    password.setText("");
                }
            }
        });
        root.addView(password);
        root.addView(ok);
        return root;
    }
}
