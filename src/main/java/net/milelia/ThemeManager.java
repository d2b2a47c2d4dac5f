package net.milelia;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * The app's window theme: from KitKat on, content is drawn under a translucent status bar
 * (ThemedActivity fills that strip with its own coloured view).
 */
public class ThemeManager {

    public static void applyTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
