/*
 * Wraps the system WifiManager and passes its current connection details to callers.
 */
package net.milelia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The Wi-Fi connection through the system's WifiManager. */
public class WifiHelper {

    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        // The service is fetched from the application context, so the helper holds no reference to
        // the Context it was given.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }
}
