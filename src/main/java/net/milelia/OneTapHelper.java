/*
 * A lazily created, synchronized singleton whose start sends an explicit intent with a fixed
 * action to ShortcutActivity.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;

import app.shortcut.ShortcutActivity;

/**
 * Starts the one-tap boost the way its home-screen shortcut does.
 */
public class OneTapHelper {
    private static OneTapHelper instance;

    public static synchronized OneTapHelper getInstance() {
        if (instance == null) {
            instance = new OneTapHelper();
        }
        return instance;
    }

    public void start(Context context, String source) {
        Intent intent = new Intent("com.clean.antivirus.tap");
        intent.setClass(context, ShortcutActivity.class);
        // NEW_TASK lets start be called with a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
