package net.milelia;

import android.content.Context;
import android.content.Intent;

import app.lock.settings.LockSettingsActivity;

/**
 * Opens the app lock settings from outside an activity.
 */
public class ConfigLauncher {
    public static void launch(Context c) {
        c.startActivity(new Intent(c, LockSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
