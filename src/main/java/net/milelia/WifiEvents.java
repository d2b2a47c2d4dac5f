package net.milelia;

/** Events posted on the event bus about Wi-Fi. */
public class WifiEvents {

    /** A WifiManager.WIFI_STATE_* change. */
    public static class WifiStateEvent {

        public final int wifiState;

        public WifiStateEvent(int wifiState) {
            this.wifiState = wifiState;
        }
    }
}
