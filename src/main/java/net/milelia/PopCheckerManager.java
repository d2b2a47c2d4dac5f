package net.milelia;

import android.net.wifi.WifiInfo;

import com.valbelix.sty.mgr.NetWiFiManager;
import com.valbelix.sty.pop.checker.BasePopChecker;

import app.booster.BoosterApp;

/** Builds the checker for a popup rule key; null when no checker handles the key. */
public class PopCheckerManager {
    public BasePopChecker getChecker(String key, BasePopChecker.PopListener listener) {
        if (key.equals(BasePopChecker.PopConfigKeys.BATTERY)) {
            return new BatteryChecker(listener);
        } else if (key.equals(BasePopChecker.PopConfigKeys.MEMORY)) {
            return new MemoryChecker(listener);
        } else if (key.equals(BasePopChecker.PopConfigKeys.CPU)) {
            return new CpuChecker(listener);
        } else if (key.equals(BasePopChecker.PopConfigKeys.WIFI_CONNECTED)) {
            return new BasePopChecker(listener) {
                private WifiInfo wifiInfo;

                @Override
                public AdPopup createPopup() {
                    return new WifiPop(BoosterApp.getAppContext(), wifiInfo);
                }

                @Override
                public String getKey() {
                    return BasePopChecker.PopConfigKeys.WIFI_CONNECTED;
                }

                @Override
                protected CheckerState doCheck() {
                    wifiInfo = NetWiFiManager.getInstance(BoosterApp.getAppContext()).getWifiInfo();
                    return wifiInfo != null ? CheckerState.SUCESS : CheckerState.FAILED;
                }
            };
        }
        return null;
    }
}
