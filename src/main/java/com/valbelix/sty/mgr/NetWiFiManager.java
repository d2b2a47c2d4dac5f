/*
 * Tracks the device's current Wi-Fi connection in one shared ConnectAccessPoint, fed by a
 * broadcast receiver that the private constructor registers for Wi-Fi state, network state, scan
 * result and supplicant state changes. The receiver routes each action to a handler. Network and
 * supplicant handlers write detailed states onto the access point, reset it on disconnect or when
 * another network connects, and run the connected path once per transition. The connected flag is
 * updated at the end of each handled network broadcast; it gates that connected path and blocks
 * supplicant events while the network is up. Callers reach the single instance through getInstance
 * and can resync on demand with refreshConnectAccessPoint.
 */
package com.valbelix.sty.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AccessPoint;
import com.valbelix.sty.entity.ConnectAccessPoint;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.concurrent.atomic.AtomicBoolean;

import net.milelia.PopManager;
import net.milelia.CommonUtil;
import net.milelia.WifiEvents;
import net.milelia.WifiHelper;
import net.milelia.NetworkUtil;
import net.milelia.AppLog;
import net.milelia.EventDispatcher;

import app.booster.BoosterApp;

public class NetWiFiManager {

    /**
     * Created lazily by getInstance; the context given on first creation is kept, and later
     * getInstance arguments are ignored.
     */
    private static NetWiFiManager instance;
    private final Context context;
    private final WifiHelper wifiHelper;
    /**
     * The access point object that every handler reads and mutates; it is reset with init() rather
     * than replaced, so a reference returned by refreshConnectAccessPoint sees later changes.
     */
    private ConnectAccessPoint connectAccessPoint = new ConnectAccessPoint();
    /**
     * Last detailed state seen by onNetworkStateChanged, used to drop repeated broadcasts carrying
     * the same detailed state.
     */
    private NetworkInfo.DetailedState lastDetailedState;
    /**
     * True while the last handled network broadcast reported connected; lets onWifiConnected run
     * only on the false-to-true edge and stops supplicant updates while connected.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    private NetWiFiManager(Context context) {
        this.context = context;
        this.wifiHelper = new WifiHelper(context);
        registerReceiver();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once created, and the inner test
     * inside the lock keeps two racing threads from both constructing.
     */
    public static NetWiFiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetWiFiManager.class) {
                if (instance == null) {
                    instance = new NetWiFiManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Resets the tracked access point when Wi-Fi is disabling or disabled, then posts the raw
     * state as a WifiStateEvent for every state, including WIFI_STATE_UNKNOWN when the extra was
     * absent.
     */
    private void onWifiStateChanged(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING: {
                connectAccessPoint.init();
                break;
            }
        }
        WifiEvents.WifiStateEvent wifiStateEvent = new WifiEvents.WifiStateEvent(
                state);
        EventDispatcher.getInstance().post(wifiStateEvent);
    }


    private void updateWifiInfo(WifiInfo wifiInfo) {
        // getSSID wraps UTF-8 network names in double quotes, so they are trimmed before comparing
        // with the stored SSID.
        String ssid = CommonUtil.trimQuotes(wifiInfo.getSSID());
        String oldSsid = connectAccessPoint.getSsid();
        boolean connectByApp = connectAccessPoint.isConnectByApp();
        connectAccessPoint.loadWifiInfo(wifiInfo);
        // The flag read before loadWifiInfo is restored only when the SSID is unchanged, e.g.
        // refreshing the same network keeps a true flag, while a new SSID keeps whatever
        // loadWifiInfo left.
        if (CommonUtil.isEqual(ssid, oldSsid)) {
            connectAccessPoint.setConnectByApp(connectByApp);
        }
        applyWifiType(connectAccessPoint);
    }

    private void dispatchConnectEvent(final ConnectingEvent event, final ConnectAccessPoint connectAccessPoint,
                                      int reason) {

    }

    /**
     * Subscribes wifiReceiver to the four actions it dispatches; an exception during registration
     * is caught so construction still completes.
     */
    private void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the tracked access point only if it is valid, was connected by the app and is marked
     * connected; otherwise its data stays for the next state change.
     */
    private void handleWifiDisconnected() {
        AppLog.debug("csc", "onWifiDisconnected");
        dispatchConnectEvent(ConnectingEvent.Disconnected, connectAccessPoint, 0);
        if (connectAccessPoint.isVaild() &&
                connectAccessPoint.isConnectByApp() && connectAccessPoint.isConnected()) {
            connectAccessPoint.init();
        }
    }


    /**
     * Handles one network state broadcast. A matching SSID takes the new detailed state only while
     * connecting or connected; a different non-empty SSID that is connected resets the point
     * first. Afterwards a disconnect goes to handleWifiDisconnected and a fresh connect to
     * onWifiConnected.
     */
    private void onNetworkStateChanged(@NonNull Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        String ssid = networkInfo.getExtraInfo();
        NetworkInfo.State state = networkInfo.getState();
        NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
        // A repeated detailed state returns here, so the connected flag at the end is also left
        // unchanged.
        if (lastDetailedState == detailedState) {
            return;
        }
        AppLog.info("csc", "ssid:" + ssid + " ,state:" + state + ",detailedState:"
                + detailedState);
        lastDetailedState = detailedState;
        String connecttingSsid = CommonUtil.trimQuotes(ssid);
        if (CommonUtil.isEqual(connecttingSsid, connectAccessPoint.getSsid())) {
            if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                connectAccessPoint.update(detailedState);
            }
            dispatchConnectEvent(ConnectingEvent.Connecting, connectAccessPoint, 0);
        } else if (CommonUtil.isNotEmpty(ssid)) {
            // Another network finished connecting, so the old tracked data is discarded; if the
            // point is still valid afterwards it takes this state.
            if (NetworkInfo.State.CONNECTED == state) {
                connectAccessPoint.init();
            }
            if (connectAccessPoint.isVaild()) {
                connectAccessPoint.update(detailedState);
                dispatchConnectEvent(ConnectingEvent.Connecting, connectAccessPoint, 0);
            }
        }
        if (NetworkInfo.State.DISCONNECTED == state) {
            handleWifiDisconnected();
        } else if (NetworkInfo.State.CONNECTED == state) {
            // Runs the connected path only on the transition, e.g. DISCONNECTED then CONNECTED
            // fires it once, because connected is still false when CONNECTED arrives and is set
            // true just after.
            if (!connected.get()) {
                onWifiConnected();
            }
        }
        // Set last so the check above compares against the previous broadcast's value.
        connected.set(networkInfo.isConnected());
    }

    private void onScanResults() {
    }

    /**
     * When WifiInfo is available, reloads the access point, marks it CONNECTED and records the
     * start time and a baseline of device-wide received plus sent bytes, then asks PopManager to
     * show the WIFI_CONNECTED pop; a null WifiInfo skips all of it.
     */
    private void onWifiConnected() {
        AppLog.infoFormat("onWifiConnected");
        WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
        if (CommonUtil.isNotNull(wifiInfo)) {
            updateWifiInfo(wifiInfo);
            connectAccessPoint.update(NetworkInfo.DetailedState.CONNECTED);
            connectAccessPoint.setConnectStartTime(System.currentTimeMillis());
            connectAccessPoint.setConnectStartTraffic(TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
            dispatchConnectEvent(ConnectingEvent.Connected, connectAccessPoint, 0);
            PopManager.getInstance(BoosterApp.getAppContext()).showSpecialPop(BasePopChecker.PopConfigKeys.WIFI_CONNECTED);
        }

    }

    public WifiInfo getWifiInfo() {
        return wifiHelper.getConnectionInfo();
    }

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                onNetworkStateChanged(intent);
            } else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                onScanResults();
            } else if (intent
                    .getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // Supplicant progress is applied only while not connected, so it cannot rewrite
                // the state of an established connection.
                if (!connected.get()) {
                    onSupplicantStateChanged(intent);
                }
            }
        }
    };


    /**
     * Maps the new supplicant state to a detailed state via WifiInfo.getDetailedStateOf and stores
     * it; the error extra defaults to -1 when absent, and only ERROR_AUTHENTICATING is logged.
     */
    protected void onSupplicantStateChanged(@NonNull Intent intent) {
        SupplicantState state = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
        NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
        connectAccessPoint.update(detailedState);
        dispatchConnectEvent(ConnectingEvent.Connecting, connectAccessPoint, 0);
        if (error == WifiManager.ERROR_AUTHENTICATING) {
            AppLog.warn("Received authentication error event.");
        }

    }

    /**
     * Security value 0 marks open Wi-Fi and any other value a password network; a null access
     * point is ignored.
     */
    public void applyWifiType(AccessPoint accessPoint){
        if(accessPoint!=null) {
            if (accessPoint.getSecurity() == 0) {
                accessPoint.setWifiType(Constant.WiFiConstants.WifiType.OPEN_WIFI);
            } else {
                accessPoint.setWifiType(Constant.WiFiConstants.WifiType.PASSWORD_WIFI);
            }
        }
    }


    /**
     * When Wi-Fi is connected and WifiInfo is available, reloads the point and resets the traffic
     * baseline to the current total, leaving the start time unchanged; otherwise resets the point.
     * Returns the shared object itself.
     */
    public ConnectAccessPoint refreshConnectAccessPoint(){
        if(NetworkUtil.isWifiConnected(context)){
            WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
            if(CommonUtil.isNotNull(wifiInfo)){
                updateWifiInfo(wifiInfo);
                connectAccessPoint.setConnectStartTraffic(TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
            }else{
                connectAccessPoint.init();
            }
        }else{
            connectAccessPoint.init();
        }
        return connectAccessPoint;
    }

    enum ConnectingEvent {
        Disconnected,
        Connected,
        Connecting,
        AuthenticationFailure
    }

}
