/*
 * Two static scans return lists that may be empty. getRiskApps passes every installed non-system
 * app other than this one to VirusScanEngine and keeps its findings. getRiskSettings reads two
 * global settings and the keyguard state, and adds a labelled TextPair for each weak one.
 */
package net.milelia;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Privacy risks: apps the virus engine rates risky, and device settings that weaken security. */
public class RiskScanner {

    public static List<ThreatInfo> getRiskApps(Context context) {
        List<ThreatInfo> list = new ArrayList<>();
        for (ApplicationInfo a : context.getPackageManager().getInstalledApplications(0)) {
            if ((a.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || a.packageName.equals(context.getPackageName())) continue;
            ThreatInfo t = VirusScanEngine.getInstance().checkPackage(a.packageName);
            // A null result means no finding. LOW findings are dropped, so only the other levels
            // are listed.
            if (t != null && t.getLevel() != Priority.LOW.getValue()) {
                list.add(t);
            }
        }
        return list;
    }

    /** USB debugging on, developer options on, no secure lock screen; label is the setting. */
    public static List<TextPair> getRiskSettings(Context context) {
        List<TextPair> list = new ArrayList<>();
        String[] global = {Settings.Global.ADB_ENABLED, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED};
        for (String key : global) {
            // A missing setting reads as 0 and counts as off; any non-zero value counts as on.
            if (Settings.Global.getInt(context.getContentResolver(), key, 0) != 0) {
                list.add(pair(key));
            }
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // No KeyguardManager adds nothing. The label here is a fixed string, not a Settings key
        // like the two above.
        if (km != null && !km.isKeyguardSecure()) {
            list.add(pair("keyguard_secure"));
        }
        return list;
    }

    private static TextPair pair(String label) {
        TextPair p = new TextPair();
        p.setLabel(label);
        return p;
    }
}
