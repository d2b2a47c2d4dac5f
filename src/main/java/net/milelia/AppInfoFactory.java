package net.milelia;

import android.content.Context;

import java.io.File;

/** Scan findings for one installed package or one file, as the virus engine rates them. */
public class AppInfoFactory {

    public static ThreatInfo createInfo(Context context, String pkg) {
        return VirusScanEngine.getInstance().checkPackage(pkg);
    }

    public static ThreatInfo createInfo(Context context, File file) {
        return VirusScanEngine.getInstance().checkFile(file);
    }
}
