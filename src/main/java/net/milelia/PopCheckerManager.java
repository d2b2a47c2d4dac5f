/*
 * Maps a popup rule key to a checker that decides whether the popup may show and then builds it.
 * Battery, memory and CPU keys get their own checker classes; the Wi-Fi, junk, notice-history and
 * Wi-Fi traffic checkers are built inline here. Each inline checker stores what doCheck() found in
 * a field that createPopup() reads later, so createPopup() depends on an earlier doCheck().
 * junkItems() turns the junk groups into popup rows.
 */
package net.milelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;

import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.notice.intercept.NoticeListener;
import com.notice.intercept.mvp.model.data.HistoryBean;
import com.valbelix.sty.Iface.JunkCallBack;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.mgr.NetWiFiManager;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

/** Builds the checker for a popup rule key; null when no checker handles the key. */
public class PopCheckerManager {
    /**
     * Every branch calls equals on key itself, so key must not be null. A key that matches no
     * branch falls through to null.
     */
    public BasePopChecker getChecker(final String key, BasePopChecker.PopListener listener) {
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
                    // Any current WifiInfo counts as success here, unlike the WIFI check, which
                    // also needs a valid network id.
                    return wifiInfo != null ? CheckerState.SUCESS : CheckerState.FAILED;
                }
            };
        } else if (key.equals(BasePopChecker.PopConfigKeys.JUNK) || key.equals(BasePopChecker.PopConfigKeys.JUNK_CLEAN)) {
            return new BasePopChecker(listener) {
                private long junkBytes;

                @Override
                public AdPopup createPopup() {
                    // The heads are fetched from BoostChecker when the popup is built, not during
                    // this check's scan.
                    List<JunkHeadInfo> heads = BoostChecker.getInstance().getJunkList();
                    // Both junk keys share one checker; the captured key chooses between a
                    // size-headed JunkPopup and a per-group JunkCleanPop.
                    if (key.equals(BasePopChecker.PopConfigKeys.JUNK)) {
                        return new JunkPopup(BoosterApp.getAppContext(), AppIconLoader.formatSize(junkBytes), heads);
                    }
                    return new JunkCleanPop(BoosterApp.getAppContext(), junkItems(BoosterApp.getAppContext(), heads));
                }

                @Override
                public String getKey() {
                    return key;
                }

                /** Scans the junk as the junk push does; the popup shows once junk is found. */
                @Override
                protected CheckerState doCheck() {
                    // The scan answers later, so doCheck() returns DELAY and the callback settles
                    // the outcome: scheduleShow() when junk bytes were found, fail() when the size
                    // is 0.
                    ScanManager.getInstance().scanJunk(new JunkCallBack() {
                        @Override
                        public void onFindJunk(long size) {
                            junkBytes = size;
                            if (size > 0) {
                                scheduleShow();
                            } else {
                                fail();
                            }
                        }
                    });
                    return CheckerState.DELAY;
                }
            };
        } else if (key.equals(BasePopChecker.PopConfigKeys.NOTICE_HISTORY)) {
            return new BasePopChecker(listener) {
                private List<HistoryBean> histories;

                @Override
                public AdPopup createPopup() {
                    return new HistoryPopup(BoosterApp.getAppContext(), histories);
                }

                @Override
                public String getKey() {
                    return BasePopChecker.PopConfigKeys.NOTICE_HISTORY;
                }

                @Override
                protected CheckerState doCheck() {
                    histories = NoticeListener.getHistory();
                    // An empty history fails the check, so this popup is never shown without rows.
                    return histories.isEmpty() ? CheckerState.FAILED : CheckerState.SUCESS;
                }
            };
        } else if (key.equals(BasePopChecker.PopConfigKeys.WIFI)) {
            return new BasePopChecker(listener) {
                private final ThreatInfo wifi = new ThreatInfo();

                @Override
                public AdPopup createPopup() {
                    return new WifiPopup(BoosterApp.getAppContext(), wifi);
                }

                @Override
                public String getKey() {
                    return BasePopChecker.PopConfigKeys.WIFI;
                }

                /** The network joined, with the bytes sent and received since boot. */
                @Override
                protected CheckerState doCheck() {
                    WifiInfo info = NetWiFiManager.getInstance(BoosterApp.getAppContext()).getWifiInfo();
                    // getNetworkId() is -1 when the device has not joined a configured network, so
                    // that case fails as well.
                    if (info == null || info.getNetworkId() == -1) {
                        return CheckerState.FAILED;
                    }
                    wifi.ssid = info.getSSID();
                    // TrafficStats reports -1 for a total it cannot give, and max() keeps the sum
                    // from going negative; for example, -1 + -1 = -2 becomes 0.
                    wifi.value = String.valueOf(Math.max(0, TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()));
                    return CheckerState.SUCESS;
                }
            };
        }
        // PopCheckTask turns this null into onFailed().
        return null;
    }

    /** One row per junk group that holds bytes, named as the junk screen names it. */
    private static List<AbstractJunkInfo> junkItems(final Context context, List<JunkHeadInfo> heads) {
        // Names are taken by position, so junk_groups must hold at least as many names as there
        // are heads, in the same order.
        final String[] names = context.getResources().getStringArray(R.array.junk_groups);
        List<AbstractJunkInfo> items = new ArrayList<>();
        for (int i = 0; i < heads.size(); i++) {
            final JunkHeadInfo head = heads.get(i);
            final String name = names[i];
            // Empty groups are skipped, but names still follow each head's position. For example,
            // totals {0, 300, 50} give two rows named names[1] and names[2].
            if (head.getTotal() > 0) {
                items.add(new AbstractJunkInfo() {
                    @Override
                    public Drawable getIconDrawable() {
                        return context.getResources().getDrawable(R.drawable.notification_junk);
                    }

                    @Override
                    public long getFileSize() {
                        return head.getTotal();
                    }

                    @Override
                    public String getJunkName() {
                        return name;
                    }
                });
            }
        }
        return items;
    }
}
