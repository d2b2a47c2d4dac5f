package net.milelia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an app's store page (to install or upgrade it), or a guide link. */
public class GuideLauncher {
    public static void launch(Context context, String pkg) {
        if (!open(context, "market://details?id=" + pkg)) {
            open(context, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    /** A target with a scheme is opened as a link, anything else as a package name. */
    public static void openGuide(Context context, String target) {
        if (target == null || target.length() == 0) {
            return;
        }
        if (target.contains("://")) {
            open(context, target);
        } else {
            launch(context, target);
        }
    }

    private static boolean open(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
