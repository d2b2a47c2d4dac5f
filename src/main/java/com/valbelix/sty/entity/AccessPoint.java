/*
 * Base holder for a Wi-Fi network's name, hardware address, security code and type; the fields are
 * protected so subclasses fill them directly, and only the type has a setter.
 */
package com.valbelix.sty.entity;

import com.valbelix.sty.constant.Constant;

/** A Wi-Fi network; security 0 is open. */
public class AccessPoint {
    protected String ssid;
    protected String bssid;
    protected int security;
    protected Constant.WiFiConstants.WifiType wifiType;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getSecurity() {
        return security;
    }

    public void setWifiType(Constant.WiFiConstants.WifiType wifiType) {
        this.wifiType = wifiType;
    }
}
