/*
 * Fills the inherited network fields from a WifiInfo and tracks the connection state passed in
 * through update. loadWifiInfo resets every field first, so values from a previous network never
 * mix with the new one. The app flag, start time and start traffic must be set again after each
 * load.
 */
package com.valbelix.sty.entity;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;

/** The network the phone is connected to, with the connection's start time and traffic. */
public class ConnectAccessPoint extends AccessPoint {
    private boolean connectByApp;
    private NetworkInfo.DetailedState state;
    private long connectStartTime;
    private long connectStartTraffic;

    public void init() {
        ssid = null;
        bssid = null;
        security = 0;
        wifiType = null;
        connectByApp = false;
        state = null;
        connectStartTime = 0;
        connectStartTraffic = 0;
    }

    public void loadWifiInfo(WifiInfo info) {
        init();
        // Removes every double quote, so an SSID reported as "Home" with quotes becomes Home.
        ssid = info.getSSID() == null ? null : info.getSSID().replace("\"", "");
        bssid = info.getBSSID();
        // getCurrentSecurityType exists only from Android 12 (S); older versions store -1, which
        // differs from 0, the open value.
        security = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? info.getCurrentSecurityType() : -1;
    }

    public boolean isVaild() {
        // A null or empty SSID means there is no usable network.
        return ssid != null && ssid.length() > 0;
    }

    public boolean isConnected() {
        // Only CONNECTED counts; states such as CONNECTING, or a null state that was never
        // updated, return false.
        return state == NetworkInfo.DetailedState.CONNECTED;
    }

    public void update(NetworkInfo.DetailedState state) {
        this.state = state;
    }

    public boolean isConnectByApp() {
        return connectByApp;
    }

    public void setConnectByApp(boolean connectByApp) {
        this.connectByApp = connectByApp;
    }

    public void setConnectStartTime(long connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setConnectStartTraffic(long connectStartTraffic) {
        this.connectStartTraffic = connectStartTraffic;
    }
}
