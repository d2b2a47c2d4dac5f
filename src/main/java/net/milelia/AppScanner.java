/*
 * Checks one package with the virus engine on a new thread per call and reports to the
 * ScanListener on the main thread. A null finding gives onResult(null, null). Otherwise onAppInfo
 * comes first, then onResult with the one-item list in either the threat or the safe slot.
 */
package net.milelia;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Checks one newly installed package with the virus engine. */
public class AppScanner {

    private static final AppScanner instance = new AppScanner();

    public static AppScanner getInstance() {
        return instance;
    }

    /** Reports the app, then the finding as a threat (virus or risk) or as safe. */
    public void scan(final String pkg, final ScanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ThreatInfo t = VirusScanEngine.getInstance().checkPackage(pkg);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (t == null) {
                            listener.onResult(null, null);
                            return;
                        }
                        listener.onAppInfo(t.getAppName(), pkg, t.getVersionName());
                        List<ThreatInfo> one = Collections.singletonList(t);
                        // Any level other than LOW counts as a threat, so an unexpected level is
                        // never reported as safe.
                        boolean threat = t.getLevel() != Priority.LOW.getValue();
                        listener.onResult(threat ? one : null, threat ? null : one);
                    }
                });
            }
        }).start();
    }
}
