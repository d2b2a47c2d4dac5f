/*
 * Coordinates a device check that runs a threat scan through VirusScanEngine and a junk scan
 * through BoostChecker side by side, drives one progress animation from 0 to 100 across their
 * stages, and keeps the found threats, browser and search history entries, clipboard text and junk
 * size in memory. A single instance, created by init with the application context, holds this
 * state. Actions such as ignore, remove or clean take items out of it, count what was done in the
 * per-session currentResult and call updateState, which derives a Category level from the pending
 * flags and remaining items and tells the ScanListener when it changes. accumulateStatistics and
 * saveStatistics fold currentResult into weekly and overall totals stored as Gson JSON.
 * Temperature unit and level helpers, permission checks and thin preference getters and setters
 * sit alongside.
 */
package com.valbelix.sty.mgr;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.Iface.JunkCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.SensorManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milelia.DeviceInfo;
import net.milelia.BoostChecker;
import net.milelia.PrefsManager;
import net.milelia.HistoryUtils;
import net.milelia.VirusPopupView;
import net.milelia.ScanReporter;
import net.milelia.ConfigManager;
import net.milelia.RiskNotifier;
import net.milelia.Analytics;
import net.milelia.TemperatureUtils;
import net.milelia.AppIconLoader;
import net.milelia.PackageChecker;
import net.milelia.PrefWriter;
import net.milelia.ValueUtils;
import net.milelia.ScanService;
import net.milelia.ProgressListener;
import net.milelia.ScanListener;
import net.milelia.VirusScanListener;
import net.milelia.ProgressAnimator;
import net.milelia.VirusScanEngine;
import net.milelia.HandleState;
import net.milelia.RiskType;
import net.milelia.TextPair;
import net.milelia.BatchInfo;
import net.milelia.Category;
import net.milelia.Stage;
import net.milelia.ThreatInfo;
import net.milelia.TimeUtils;

import core.service.accessibility.state.AccessibilityWatcher;

/**
 * Implement scan function
 */
public class ScanManager {


    /**
     * Set only by init and returned by getInstance, which gives null until init has run; every
     * instance method relies on the application context stored on this instance.
     */
    private static ScanManager instance;


    /**
     * Threats from the last scan, keyed by ThreatInfo.getKey, so a later item with the same key
     * replaces an earlier one. Both maps are cleared by resetScanState and refilled when a scan
     * finishes; any entry in virusItems forces level THREE, while riskItems entries count toward
     * getProblemCount.
     */
    private Map<String, ThreatInfo> virusItems = new HashMap<>();
    private Map<String, ThreatInfo> riskItems = new HashMap<>();
    /**
     * Filled by loadBrowserHistory and loadSearchHistory; each entry counts once in
     * getProblemCount, and the clean and ignore actions record the size before clearing.
     */
    private List<TextPair> browserHistory = new ArrayList<>();
    private List<TextPair> searchHistory = new ArrayList<>();
    /**
     * Total from the most recent junk scan, summed over BoostChecker entries; when it is zero and
     * nothing else is pending the level drops from ONE to ZERO.
     */
    private long junkSize = 0;
    private long scanSize = 0;

    /**
     * Counters for the current session only: reset at the start of startScan and deepScan, filled
     * in by the clean, ignore and remove actions, and folded into the totals by
     * accumulateStatistics.
     */
    private AppEntity.StatisticResult currentResult;


    /**
     * Running totals kept in preferences as JSON under the two keys below; weekResult is replaced
     * or reset once its updateTime falls before the start of the current week.
     */
    private AppEntity.StatisticResult globalResult;
    private AppEntity.StatisticResult weekResult;

    final String globalResultKey = "GLOBR_RESULT_KEY";
    final String weekResultKey = "WEEK_RESULT_KEY";



    /**
     * Assigned each time a popup is shown and used again by that popup's dismiss listener to
     * remove it.
     */
    private WindowManager windowManager;
    /**
     * True means the usage-access prompt is not wanted; updateFcState sets it and updateUsageState
     * reads it right after. It starts true so nothing is asked before the first check.
     */
    private boolean usageDisabled = true;

    /**
     * Recomputed by updateUsageState and cleared by recordSpecialScan once the usage prompt is
     * answered.
     */
    private boolean needUsageCheck = false;
    private boolean pendingFlag = false;
    /**
     * Each of these flags, when true, forces level THREE in updateState and counts once in
     * getTotalProblemCount.
     */
    private boolean dangerCardVisible = false;
    private boolean criticalFlag = false;
    private boolean virusPending = false;


    Context context;
    /**
     * Serializes and parses the StatisticResult totals.
     */
    Gson gson = new Gson();
    // Scanning progress controller
    ProgressAnimator progressController = new ProgressAnimator(new ProgressListener() {
        @Override
        public void onProgressChanged(float p) {
            // Milestones are matched on exact values: 15 and 85 must equal the reported float, 90
            // is matched after truncation so any value from 90 up to just under 91 hits it, and
            // 100 or more ends the run.
            if (p == 15) {
                updateState();
                scanCallback.onVirusScanned();
            } else if (p == 85) {
                scanCallback.onPrivacyScanned(getProblemCount());
                updateState();
            } else if ((int) p == 90) {
                // Hit as progress reaches 90, where the threat scan's finishing animation stops.
                // If the junk scan already ended (SCANJUNKEND) the run is finished from here;
                // otherwise the junk callback in startScan starts the final stretch when it
                // arrives.
                if (scanState == AppEntity.ScanState.SCANJUNKEND) {
                    // Accelerate the progress to 100%
                    scanState = AppEntity.ScanState.END;
                    progressController.animate(90,1000, 100);
                }
                updateState();
            } else if (p >= 100) {
                updateState();
                scanCallback.onGarbageScanned(junkSize);
            }
            // Every step, milestone or not, is also forwarded as raw progress.
            if (scanCallback != null) {
                scanCallback.onProgress(p);
            }
        }
    });
    /**
     * Tracks which of the two parallel scans has finished: START, then SCANJUNKEND or SCANVIRUSEND
     * for whichever ends first, then END once the final 90-to-100 animation has been started.
     */
    AppEntity.ScanState scanState = AppEntity.ScanState.START;
    /**
     * Full-scan result passed back by the engine's onFinish; reset to false by resetScanState.
     */
    private boolean fullScanFlag = false;
    /**
     * Last level computed by updateState, seeded by resolveInitialState at construction.
     */
    Category securityState = Category.ZERO;
    /**
     * Listener given to startScan; deepScan does not set it, and updateState only notifies it when
     * non-null.
     */
    ScanListener scanCallback;

    /**
     * Keeps the application context rather than the caller's, since the singleton lives as long as
     * the process, then restores the persisted totals.
     */
    private ScanManager(Context context) {
        this.context = context.getApplicationContext();
        loadSavedResults();
    }


    /**
     * Picks the level shown before any scan. First scan gives TWO; a saved THREE stays THREE; no
     * stored last scan time, or a last scan 12 hours or more ago, gives TWO; within 12 hours a
     * saved TWO stays TWO and anything else, including a saved ONE, becomes ZERO. Example: last
     * scan 5 hours ago with saved level ONE returns ZERO.
     */
    private Category resolveInitialState() {
        if (PrefsManager.getInstance().isFirstScan()) {
            return Category.TWO;
        }
        // Compares against the string that saveState writes ("" + level), which is the
        // level's number (Category.toString).
        if (getSavedState().equals(Category.THREE + "")) {
            return Category.THREE;
        }
        long t = PrefsManager.getInstance().getLong(PrefsManager.ScanKeys.lastScanTime, (long) 0);
        if (t == 0) {
            return Category.TWO;
        }
        // Any gap of 24 hours also passes the 12-hour test below, so both branches return TWO for
        // any gap of 12 hours or more.
        if (System.currentTimeMillis() - t >= 24 * 60 * 60 * 1000) {
            return Category.TWO;
        } else if (System.currentTimeMillis() - t >= (12 * 60 * 60 * 1000)) {
            return Category.TWO;
        } else if (getSavedState().equals(Category.TWO + "")) {
            return Category.TWO;
        } else if (getSavedState().equals(Category.ONE + "")) {
            return Category.ZERO;
        } else {
            return Category.ZERO;
        }
    }

    /**
     * Sets the engine whitelist from config first, then restores both totals. An empty string, or
     * a parse that yields null, falls back to an empty result; a stored weekly result whose
     * updateTime is before the current week start is dropped, so a new week starts from zero. The
     * level is computed last.
     */
    private void loadSavedResults() {
        VirusScanEngine.getInstance().setWhiteList(ConfigManager.getInstance(context).getAvlWhiteList());
        String json = PrefWriter.getString(context,globalResultKey);
        currentResult = new AppEntity.StatisticResult();
        if (!TextUtils.isEmpty(json)) {
            globalResult = gson.fromJson(json, AppEntity.StatisticResult.class);
            if (globalResult == null) {
                globalResult = new AppEntity.StatisticResult();
            }
        } else {
            globalResult = new AppEntity.StatisticResult();
        }

        json = PrefWriter.getString(context, weekResultKey);
        if (!TextUtils.isEmpty(json)) {
            weekResult = gson.fromJson(json, AppEntity.StatisticResult.class);
            if (weekResult == null) {
                weekResult = new AppEntity.StatisticResult();
            } else {
                long weekStart = TimeUtils.getWeekStart();
                if (weekResult.updateTime < weekStart) {
                    weekResult = new AppEntity.StatisticResult();
                }
            }
        } else {
            weekResult = new AppEntity.StatisticResult();
        }

        securityState = resolveInitialState();

    }

    /**
     * Stores when the usage prompt was ignored; updateUsageState measures the configured interval
     * from this time.
     */
    private void saveUsageTimestamp(long time) {
        PrefsManager.getInstance().putLong(PrefsManager.SettingKeys.permissionIgnoreTime, time);

    }

    /**
     * Must run before getInstance is used; later calls keep the first instance and ignore their
     * context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
    }

    /**
     * Shared end step for removeRisk and ignoreRisk. If the item is marked handled or ignored, it
     * is dropped from whichever map holds its key and its notification is cancelled. The engine's
     * handleItem then decides whether the action counts: only when it returns true is one added to
     * the uninstall or ignore counter for the item's state and type.
     */
    private void handleItemResult(ThreatInfo item) {
        // Raising resolveRiskNum before any removal records the largest risk count seen. Example:
        // four risks listed and one removed gives 4 here; the next call sees 3 and keeps 4.
        if (currentResult.resolveRiskNum < riskItems.size()) {
            currentResult.resolveRiskNum = riskItems.size();
        }
        if (item.getHandleState() != HandleState.NONE.getValue()) {
            if (virusItems.containsKey(item.getKey())) {
                virusItems.remove(item.getKey());
                RiskNotifier.getInstance(context).cancel(item.getId());
            } else if (riskItems.containsKey(item.getKey())) {
                RiskNotifier.getInstance(context).cancel(item.getId());
                riskItems.remove(item.getKey());
            }
        }

        if (VirusScanEngine.getInstance().handleItem(item)) {
            if (item.getHandleState() == HandleState.HANDLED.getValue()) {
                if (item.getRiskType() == RiskType.RISK.getValue()) {
                    currentResult.uninstallRiskNum = currentResult.uninstallRiskNum + 1;
                } else if (item.getRiskType() == RiskType.VIRUS.getValue()) {
                    currentResult.uninstallVirusNum = currentResult.uninstallVirusNum + 1;
                }
            } else if (item.getHandleState() == HandleState.IGNORED.getValue()) {
                if (item.getRiskType() == RiskType.RISK.getValue()) {
                    currentResult.ignoreRiskNum = currentResult.ignoreRiskNum + 1;
                } else if (item.getRiskType() == RiskType.VIRUS.getValue()) {
                    currentResult.ignoreVirusNum = currentResult.ignoreVirusNum + 1;
                }
            }
        }

        // The level is recomputed only when at least one of the two maps is empty after this item;
        // with both still non-empty it is left as it was.
        if (virusItems.size() == 0 || riskItems.size() == 0) {
            updateState();
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static ScanManager getInstance() {
        return instance;
    }


    private void saveUsageState(boolean state) {
        PrefsManager.getInstance().putBoolean(PrefsManager.SettingKeys.permissionIgnoreState, state);
    }


    /**
     * Read back by getJunkScanTime; scanJunk skips a new junk scan while this stamp is within the
     * configured interval.
     */
    public void saveJunkScanTime() {
        PrefWriter.putLong(context, Constant.AppPrefKey.APP_SCAN_JUNK_TIME, System.currentTimeMillis());
    }

    public void resetScanCache() {
        VirusScanEngine.getInstance().clearCache();
    }


    /**
     * Turns real-time protection on if it is off, which removes one of the THREE conditions in
     * updateState, and records in the session that protection was enabled.
     */
    public void markProtectionDone() {
        if (!PrefsManager.getInstance().isRealTimeProtection()) {
            PrefsManager.getInstance().setRealTimeProtection(true);
        }
        currentResult.protectionNum = 1;
        updateState();
    }

    /**
     * ignore all risk
     */
    public void ignoreAllRisks() {
        // Each item is marked IGNORED so ignoreRisks treats it as handled, removes it from its map
        // and cancels its notification. The values are copied into a list first because that
        // removal would otherwise change riskItems while its values are being iterated.
        List<ThreatInfo> l = new ArrayList<>();
        for (ThreatInfo item : riskItems.values()) {
            item.setHandleState(HandleState.IGNORED.getValue());
            l.add(item);
        }
        ignoreRisks(l);
        riskItems.clear();
        updateState();
    }

    public void deleteAllRisks() {
        // Copies the values first: removeRisk goes through handleItemResult, which removes each
        // entry from riskItems, and changing a HashMap while iterating its values throws
        // ConcurrentModificationException.
        List<ThreatInfo> list = new ArrayList<>();
        for (ThreatInfo d : riskItems.values()) {
            list.add(d);
        }

        for (int i = 0; i < list.size(); i++) {
            removeRisk(list.get(i));
        }
        riskItems.clear();
        updateState();
    }


    /**
     * Drops the risk list without going through the engine or cancelling notifications, recording
     * the count first as the resolved figure.
     */
    public void clearRiskItems() {
        if (currentResult.resolveRiskNum < riskItems.size()) {
            currentResult.resolveRiskNum = riskItems.size();
        }
        riskItems.clear();
        updateState();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String readClipboard() {
        // Reads plain text through the legacy getText call and caches it in clipboardText, which
        // hasClipboard, getClipboardCount and getProblemCount use; no manager or empty text stores
        // the empty string.
        ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (m != null && !TextUtils.isEmpty(m.getText())) {
            clipboardText = m.getText().toString();
        } else {
            clipboardText = "";
        }

        return clipboardText;
    }

    public void ignoreClipboard() {
        // Both ignoreClipboard and clearClipboard set clipboard to 1, so accumulateStatistics
        // counts the clipboard as a found problem either way; only ignoreClipBoard tells them
        // apart.
        currentResult.ignoreClipBoard = true;
        currentResult.clipboard = 1;
        clipboardText = "";
        updateState();
    }

    /**
     * clear the clip board history
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void clearClipboard() {
        currentResult.ignoreClipBoard = false;
        currentResult.clipboard = 1;
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardText = "";
        // Replaces the system clipboard contents with empty text so the next readClipboard finds
        // nothing.
        clip.setText("");
        updateState();
    }

    public void cleanJunk() {
        // Asks BoostChecker to delete the found junk, then stamps the junk scan time, so a
        // scanJunk within the interval reuses the now-zero junkSize instead of rescanning.
        BoostChecker.getInstance().cleanJunk();
        currentResult.ignoreJunk = false;
        // Recorded before junkSize is zeroed; accumulateStatistics adds this size to the totals
        // only when ignoreJunk is false.
        currentResult.junkSize = junkSize;
        saveJunkScanTime();
        junkSize = 0;
        updateState();
    }

    public void ignoreJunk() {
        // Records the same size as cleanJunk but deletes nothing and leaves the junk scan time
        // alone; with ignoreJunk set the size still counts as a found problem but is not added to
        // the cleaned totals.
        currentResult.ignoreJunk = true;
        currentResult.junkSize = junkSize;
        junkSize = 0;
        updateState();
    }

    public void cleanBrowserHistory() {
        // Clears the browser history through HistoryUtils and records how many entries were
        // listed; ignoreBrowserHistory records the same count with the ignore flag set.
        HistoryUtils.clearBrowserHistory(context);
        currentResult.ignoreBrowserHistory = false;
        currentResult.browserHistoryNum = browserHistory.size();
        browserHistory.clear();
        updateState();
    }

    public void ignoreBrowserHistory() {
        currentResult.ignoreBrowserHistory = true;
        currentResult.browserHistoryNum = browserHistory.size();
        browserHistory.clear();
        updateState();
    }

    public void cleanSearchHistory() {
        // Same pattern as the browser pair, for search history.
        HistoryUtils.clearSearchHistory(context);
        currentResult.ignoreSearchHistory = false;
        currentResult.searchHistoryNum = searchHistory.size();
        searchHistory.clear();
        updateState();
    }

    public void ignoreSearchHistory() {
        currentResult.ignoreSearchHistory = true;
        currentResult.searchHistoryNum = searchHistory.size();
        searchHistory.clear();
        updateState();
    }

    public Category updateState() {
        // Derives the level in priority order: criticalFlag, virusPending, a visible danger card,
        // a needed usage check, real-time protection off, or any virus item gives THREE; otherwise
        // remaining problems give TWO, junk alone gives ONE, and nothing gives ZERO. Example: no
        // flags, protection on, no viruses, one browser entry and some junk gives TWO, since
        // problems are checked before junk.
        Category original = securityState;
        Category s = Category.ZERO;
        if (criticalFlag) {
            s = Category.THREE;
        } else if (virusPending) {
            s = Category.THREE;
        } else if (isDangerCardVisible()) {
            s = Category.THREE;
        } else if (isUsageCheckNeeded()) {
            s = Category.THREE;
        } else if (!PrefsManager.getInstance().isRealTimeProtection()) {
            s = Category.THREE;
        } else if (virusItems.size() > 0) {
            s = Category.THREE;
        } else {
            if (getProblemCount() > 0) {
                s = Category.TWO;
            } else if (getJunkSize() > 0) {
                s = Category.ONE;
            } else {
                s = Category.ZERO;
            }
        }

        // The listener hears onCategoryChanged with the old and new level only when they differ;
        // the new level is stored either way.
        if (scanCallback != null && s != securityState) {
            scanCallback.onCategoryChanged(securityState, s);
        }
        securityState = s;

        return securityState;
    }

    /**
     * Returns the live map, not a copy; changes made by callers change what updateState and
     * getProblemCount read.
     */
    public Map<String, ThreatInfo> getVirusItems() {
        return virusItems;
    }

    public Map<String, ThreatInfo> getRiskItems() {
        return riskItems;
    }

    public Map<String, ThreatInfo> getThreats() {
        // Builds a new merged map; if a key is in both, the riskItems entry wins because it is
        // added last.
        Map<String, ThreatInfo> all = new HashMap<>(virusItems);
        all.putAll(riskItems);
        return all;
    }

    public void setScanCompleted(boolean done) {
        PrefsManager.getInstance().putBoolean(PrefsManager.ScanKeys.isFinishScan, done);
    }

    public List<TextPair> getBrowserHistory() {
        return browserHistory;
    }

    public List<TextPair> getSearchHistory() {
        return searchHistory;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public long getScanSize() {
        return scanSize;
    }

    public Category getState() {
        return securityState;
    }

    public boolean hasVirus() {
        return virusItems.size() > 0;
    }

    public boolean hasBrowserHistory() {
        return browserHistory.size() > 0;
    }

    public boolean hasSearchHistory() {
        return searchHistory.size() > 0;
    }

    public void saveVirusScanTime() {
        PrefWriter.putLong(context, Constant.AppPrefKey.APP_SCAN_VIRUS_TIME, System.currentTimeMillis());
    }

    public boolean hasRisks() {
        return riskItems.size() > 0;
    }

    /**
     * These read the cached clipboardText, so they reflect the last readClipboard, not the live
     * clipboard.
     */
    public boolean hasClipboard() {
        return !TextUtils.isEmpty(clipboardText);
    }

    public int getClipboardCount() {
        return !TextUtils.isEmpty(clipboardText) ? 1 : 0;
    }

    public boolean hasJunk() {
        return junkSize > 0;
    }

    /**
     * config problem
     */
    public int getConfigCount() {
        // Reads the count that saveIntSetting stores.
        return PrefsManager.getInstance().getProblemNums();
    }

    public boolean isNotificationEnabled() {
        // The preference getters pair with setters further down by the preference they touch, not
        // by name: isNotificationEnabled with setAdvancedFlag, isAutoScanEnabled with
        // setNotifyFlag, isPopupEnabled with setCleanFlag, isPrivacyModeEnabled with setScanFlag
        // and isWifiScanEnabled with setProtectionFlag.
        return PrefsManager.getInstance().isNotificationSuspicious();
    }

    public boolean isAutoScanEnabled() {
        return PrefsManager.getInstance().isNotificationRecords();
    }


    public boolean isPopupEnabled() {
        return PrefsManager.getInstance().isNotificationClean();
    }

    public boolean isPrivacyModeEnabled() {
        return PrefsManager.getInstance().isNotificationMemory();
    }

    public boolean isWifiScanEnabled() {
        return PrefsManager.getInstance().isNotificationBattery();
    }

    public boolean isUsageCheckNeeded() {
        return needUsageCheck;
    }

    public int getProtectionOffCount() {
        // Each counter below turns one condition into 0 or 1 for getTotalProblemCount.
        return !PrefsManager.getInstance().isRealTimeProtection() ? 1 : 0;
    }

    public int getUsageCheckCount() {
        return needUsageCheck ? 1 : 0;
    }

    public int getDangerCardCount() {
        return dangerCardVisible ? 1 : 0;
    }

    public int getCriticalCount() {
        return criticalFlag ? 1 : 0;
    }

    public int getVirusPendingCount() {
        return virusPending ? 1 : 0;
    }

    public int getTotalProblemCount() {
        // Sums five 0-or-1 terms, so the result is from 0 to 5; threats and history entries are
        // counted separately by getProblemCount.
        return getProtectionOffCount() + getDangerCardCount() + getCriticalCount() + getVirusPendingCount()
               + getUsageCheckCount();
    }


    public boolean wasUsageGranted() {
        // Returns the stored ignore state that recordSpecialScan sets true when the usage prompt
        // is ignored and false when it is fixed; false when nothing is stored.
        return PrefsManager.getInstance().getBoolean(PrefsManager.SettingKeys.permissionIgnoreState, false);
    }


    public long getUsageTime() {
        // Time of that ignore, 0 after a fix or when never set.
        return PrefsManager.getInstance().getLong(PrefsManager.SettingKeys.permissionIgnoreTime, Long.valueOf((long) 0));
    }

    public boolean isVirusPending() {
        return virusPending;
    }

    public boolean isCriticalFlag() {
        return criticalFlag;
    }

    public void acknowledgeRiskWarning() {
        // Persists the acknowledgement so checkDangerCard keeps the card hidden on later scans,
        // records it in the session counters and removes this THREE condition before recomputing.
        PrefsManager.getInstance().setAppDangerCard(true);
        currentResult.fondRiskWarning = 1;
        setDangerCardVisible(false);
        updateState();
    }

    public void checkDangerCard() {
        // The card is shown only when config supplies one that needs showing and it has not been
        // acknowledged; a missing config card hides it.
        AppConfigBean.DangerCard dangerCard = ConfigManager.getInstance(context).getDangerCard();
        if (dangerCard != null && dangerCard.isNeedShow()) {
            if (!PrefsManager.getInstance().isAppDangerCard()) {
                dangerCardVisible = true;
            } else {
                dangerCardVisible = false;
            }
        } else {
            dangerCardVisible = false;
        }
    }

    public AppEntity.StatisticResult getGlobalResult() {
        return globalResult;
    }

    public void saveScanTime() {
        // Stamped at the start of every quick scan; getScanTimeOrNow stamps it on demand when
        // nothing is stored.
        PrefWriter.putLong(context, Constant.AppPrefKey.APP_SCAN_TIME, System.currentTimeMillis());
    }

    public AppEntity.StatisticResult getWeekResult() {
        return weekResult;
    }

    public long getScanTime() {
        return PrefWriter.getLong(context, Constant.AppPrefKey.APP_SCAN_TIME, 0);
    }

    public String getSavedState() {
        // Returns the string written by saveState, defaulting to TWO's string when none was saved.
        return PrefsManager.getInstance().getString(PrefsManager.ScanKeys.lastLevel, "" + Category.TWO);
    }

    public Map<String, ThreatInfo> getIgnoredItems() {
        return VirusScanEngine.getInstance().getIgnoredItems();
    }

    public String getTemperatureUnit() {
        // Unit follows isFahrenheit, the same switch used by convertTemperature and
        // mapLevelByUnit.
        return isFahrenheit() ? "°F" : "°C";
    }

    public void setProtectionFlag(boolean flag) {
        PrefsManager.getInstance().setNotificationBattery(flag);
    }

    public int mapTempToLevel(int temp) {
        // Buckets the value with fixed thresholds: below 35 gives 3, 35 to 44 gives 4, 45 and
        // above gives 5. Example: 40 gives 4.
        if (temp < 35) {
            return 3;
        } else if (temp < 45) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Find an infected item result
     */
    public BatchInfo findRiskItem(String s) {
        // Empty or null input returns null without asking the engine.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return VirusScanEngine.getInstance().findResult(s);
    }


    /**
     * scan the junk
     */
    public void scanJunk(final JunkCallBack callBack) {
        // The configured interval is in seconds with a floor of 120: any value at or below 120
        // becomes 120. Example: 300 gives 300000 ms, so a call within five minutes of the saved
        // junk time answers straight away with the current junkSize instead of scanning.
        long interval = ConfigManager.getInstance(context).getJunkScanInterval();
        if (interval <= 120) {
            interval = 120L;
        }
        long duration = interval * 1000L;
        // The saved junk time is stamped only by cleanJunk. Within startScan, resetScanState has
        // already zeroed junkSize, so this branch reports 0 there.
        if (System.currentTimeMillis() < duration + getJunkScanTime()) {
            if (callBack != null) {
                callBack.onFindJunk(junkSize);
            }
        } else {
            final BoostChecker checker = BoostChecker.getInstance();
            // The listener is called only from onAllFinish, after every entry has been summed; the
            // other BoostChecker callbacks are left empty.
            junkSize = 0;
            checker.startScan(context,
                    new CleanScanCallBack() {
                        @Override
                        public void onRefresh() {
                        }

                        @Override
                        public void onAllFinish() {
                            for (int i = 0; i < checker.getJunkList().size(); i++) {
                                // Adds onto junkSize, zeroed when this scan began.
                                junkSize += checker.getJunkList().get(i).getTotal();
                            }
                            if (callBack != null) {
                                callBack.onFindJunk(junkSize);
                            }
                        }

                        @Override
                        public void onScanStart() {

                        }

                        @Override
                        public void onScanFileChange(String s) {

                        }
                    });
        }
    }

    public void recordProcessType(AppEntity.ProcessType type) {
        // Clears all four process counters before setting one to 1, so the session records only
        // its latest process type; saveStatistics then adds that counter to the totals.
        currentResult.cleanNum = 0;
        currentResult.batteryNum = 0;
        currentResult.boosterNum = 0;
        currentResult.coolerNum = 0;
        switch (type) {
            case CLEAN:
                currentResult.cleanNum = 1;
                break;
            case BATTERY:
                currentResult.batteryNum = 1;
                break;
            case PHONE_BOOST:
                currentResult.boosterNum = 1;
                break;
            case CPU_COOLER:
                currentResult.coolerNum = 1;
                break;
        }
    }

    public void recordSpecialScan(SpecailScanType type, boolean fixed) {
        // For the usage prompt, fixed records usageNum and clears the stored ignore state and
        // time; not fixed records ignoreUsageNum and stores the ignore state with the current
        // time, which starts the interval updateUsageState waits out. Either way needUsageCheck
        // drops, so the next updateState no longer sees that THREE condition. LOCK_STATE and
        // PAY_STATE record nothing.
        switch (type) {
            case USAGE_PERMISSION_GUID:
                if (fixed) {
                    currentResult.usageNum = 1;
                    saveUsageState(false);
                    saveUsageTimestamp(0);
                } else {
                    currentResult.ignoreUsageNum = 1;
                    saveUsageState(true);
                    saveUsageTimestamp(System.currentTimeMillis());
                }
                needUsageCheck = false;
                break;
            case LOCKER_USAGE_STATE:
                if (fixed) {
                    currentResult.lockUsageNum = 1;
                } else {
                    currentResult.ignoreLockUsageNum = 1;
                }
                break;
            case LOCK_STATE:
                break;
            case PAY_STATE:
                break;
        }
    }

    /**
     * Ignore several risk items at once
     */
    public void ignoreRisks(List<ThreatInfo> items) {
        // The local virusItems shadows the field, which is reached as this.virusItems. Items
        // already marked handled or ignored are sorted by type, removed from the matching map and
        // have their notification cancelled; items still at NONE go to the risk list whatever
        // their type and stay in the maps.
        List<ThreatInfo> virusItems = new ArrayList<>();
        List<ThreatInfo> riskItm = new ArrayList<>();
        if (currentResult.resolveRiskNum < riskItems.size()) {
            currentResult.resolveRiskNum = riskItems.size();
        }
        for (ThreatInfo i : items) {
            if (i.getHandleState() != HandleState.NONE.getValue()) {
                if (i.getRiskType() == RiskType.VIRUS.getValue()) {
                    virusItems.add(i);
                    this.virusItems.remove(i.getKey());
                    RiskNotifier.getInstance(context).cancel(i.getId());
                } else {
                    riskItm.add(i);
                    riskItems.remove(i.getKey());
                    RiskNotifier.getInstance(context).cancel(i.getId());
                }
            } else {
                riskItm.add(i);
            }
        }

        // The int each engine call returns is added to the matching ignore counter.
        currentResult.ignoreRiskNum += VirusScanEngine.getInstance().ignoreItems(riskItm);
        currentResult.ignoreVirusNum += VirusScanEngine.getInstance().ignoreItems(virusItems);
        updateState();
    }

    /**
     * Start scanning, including bases, applications, browsers, etc.
     */
    public void startScan(final ScanListener callback) {
        // Order matters: scan state is cleared before the listener is stored and progress moves
        // from 0 to 5, and the session counters are reset and the danger card and usage flags
        // refreshed before any scan result can call updateState. callback must be non-null, since
        // it is used directly.
        resetScanState();

        scanCallback = callback;
        // Start scanning
        progressController.animate(0, 500, 5);
        scanCallback.onStageChanged(Stage.ZERO);

        Analytics.getInstance().logEvent(LibConstants.Event.CATEGORY_SCAN, LibConstants.Event.ACTION_QUICK_SCAN);
        saveScanTime();
        resetCurrentResult();
        currentResult.scanNum = 1;
        checkDangerCard();
        updateUsageState(context);

        // History lists and clipboard are read only when their scans are enabled in preferences;
        // otherwise they stay as resetScanState left them, empty.
        if (PrefsManager.getInstance().isBrowsingNeedScan()) {
            loadBrowserHistory();
        }
        if (PrefsManager.getInstance().isSearchNeedScan()) {
            loadSearchHistory();
        }

        if (PrefsManager.getInstance().isClipboardNeedScan()) {
            readClipboard();
        }

        scanCallback.onStateMessage("");
        // Start scanning risky items
        scanWithCallback(callback, false);

        // Simultaneous scanning of trash
        scanJunk(new JunkCallBack() {
            @Override
            public void onFindJunk(long size) {
                // Whichever scan ends first only marks its state. When the threat scan is already
                // done, this callback starts the last 90-to-100 stretch itself; when junk ends
                // first, the progress listener starts it on reaching 90. If scanJunk answers from
                // its cached value, this runs before scanJunk returns.
                junkSize = size;

                if (scanState == AppEntity.ScanState.START) {
                    scanState = AppEntity.ScanState.SCANJUNKEND;
                } else if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                    //暂停再最快加速到100%
                    progressController.animate(90,1000, 100);
                    scanState = AppEntity.ScanState.END;
                }
            }
        });

    }

    protected void scanWithCallback(final ScanListener callback, boolean deepScan) {
        // Stops any running engine scan before starting a new one. onStart clears the viruses and
        // moves progress from 5 to 75; onFinish replaces both maps with the engine's lists,
        // updates the level, hands the maps to the listener, then animates 75 to 90.
        VirusScanEngine.getInstance().stopScan();
        VirusScanEngine.getInstance().startScan(new VirusScanListener() {
            @Override
            public void onStart(long currSize) {
                progressController.animate(5, 6000, 75);
                callback.onStageChanged(Stage.ONE);
                virusItems.clear();
            }

            @Override
            public void onFinish(List<ThreatInfo> virusItems, List<ThreatInfo> riskItems, long currSzie, boolean scanResult) {
                ScanManager.this.riskItems.clear();
                ScanManager.this.virusItems.clear();
                scanSize = currSzie;

                for (ThreatInfo item : virusItems) {
                    ScanManager.this.virusItems.put(item.getKey(), item);
                }

                for (ThreatInfo item : riskItems) {
                    ScanManager.this.riskItems.put(item.getKey(), item);
                }

                updateState();
                fullScanFlag = scanResult;
                // The maps passed are the fields themselves, so later ignore or remove calls
                // change what the listener holds.
                callback.onThreatsFound(ScanManager.this.virusItems, ScanManager.this.riskItems, currSzie);
                progressController.animate(75, 1000, 90);
                // When the junk scan already set SCANJUNKEND, the state is left so the progress
                // listener finishes the run at 90.
                if (scanState == AppEntity.ScanState.START) scanState = AppEntity.ScanState.SCANVIRUSEND;
            }

            @Override
            public void onProgress(float progress, long cleanSize) {
            }

            @Override
            public void onScanItem(String virusName, String risk, String scoreLevel) {
            }
        }, deepScan);
    }

    /**
     * deep scan
     */
    public void deepScan(final VirusScanListener callback)
            throws IOException, InterruptedException {
        // Unlike startScan, no ScanListener is set and no progress animation runs; engine
        // callbacks are forwarded to the caller. resetScanState runs again in onFinish, clearing
        // history, clipboard, junk size and scan state before the deep results are stored.
        Analytics.getInstance().logEvent(LibConstants.Event.CATEGORY_SCAN, LibConstants.Event.ACTION_DEEP_SCAN);
        resetScanState();
        resetCurrentResult();
        currentResult.deepScanNum = 1;
        VirusScanEngine.getInstance().startDeepScan(new VirusScanListener() {
            @Override
            public void onStart(long currSize) {
                callback.onStart(currSize);
            }

            @Override
            public void onFinish(final List<ThreatInfo> virusItems, final List<ThreatInfo> riskItems, final long currSzie, boolean fullScanResult) {
                resetScanState();
                for (ThreatInfo item : virusItems) {
                    ScanManager.this.virusItems.put(item.getKey(), item);
                }

                for (ThreatInfo item : riskItems) {
                    ScanManager.this.riskItems.put(item.getKey(), item);
                }

                fullScanFlag = fullScanResult;

                ScanManager.this.updateState();
                callback.onFinish(virusItems, riskItems, currSzie, fullScanFlag);
                // Set only after the caller's onFinish returns, so getScanSize read inside that
                // callback still gives the 0 left by the reset.
                scanSize = currSzie;
            }

            @Override
            public void onProgress(float progress, long cleanSize) {
                callback.onProgress(progress, cleanSize);
            }

            @Override
            public void onScanItem(String virusName, String risk, String scoreLevel) {
                callback.onScanItem(virusName, risk, scoreLevel);

            }
        });

    }

    public void saveState(Category state) {
        // Writes the level in its string form, which getSavedState and resolveInitialState read
        // back.
        PrefsManager.getInstance().putString(PrefsManager.ScanKeys.lastLevel, "" + state);
    }

    public void removeRisk(ThreatInfo item) {
        // Marks the item handled and starts an uninstall only if its package is still installed;
        // handleItemResult then removes it and counts it when the engine accepts it.
        item.setHandleState(HandleState.HANDLED.getValue());
        if (PackageChecker.isInstalled(context, item.getPackageName())) {
            AppIconLoader.uninstall(context, item.getPackageName());
        }
        handleItemResult(item);
    }

    /**
     * show popup
     */
    public void showPopup(final ThreatInfo path, final int notifyId) {
        // Posted to the main looper so the view is built and added on the main thread whatever
        // thread calls this.
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // TYPE_TOAST from KitKat on, TYPE_SYSTEM_ALERT before; the window below fills the
                // screen and is translucent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }

                layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                final VirusPopupView popupView = new VirusPopupView(context, path, notifyId);
                popupView.setOnPopViewDimissListener(new VirusPopupView.DismissListener() {
                    @Override
                    public void onDismiss() {
                        windowManager.removeView(popupView);
                    }
                });
                windowManager.addView(popupView, layoutParams);
                // The notify id and item id are reported only after the view has been added.
                ScanReporter.report(ValueUtils.toText(notifyId), path.getId());
            }
        });
    }

    public void setDangerCardVisible(boolean flag) {
        // Sets the flag only; the level changes at the next updateState.
        this.dangerCardVisible = flag;
    }

    public boolean isDangerCardVisible() {
        return dangerCardVisible;
    }

    public int mapLevelByUnit(int temp) {
        // Thresholds are the same in both units and applied to temp as passed; only the returned
        // level differs. Example: 40 gives 4 in Celsius mode and 8 in Fahrenheit mode.
        return isFahrenheit() ? mapTempLevelF(temp) : mapTempToLevel(temp);
    }

    /**
     * Kinds of special check handled by recordSpecialScan.
     */
    public enum SpecailScanType {
        USAGE_PERMISSION_GUID,
        LOCK_STATE,
        LOCKER_USAGE_STATE,
        PAY_STATE
    }

    /**
     * Ordered by how many of the three permissions getPermissionLevel finds.
     */
    public enum PermissionLevelType {
        NONE,
        BASIC,
        WEEL,
        BEST
    }



    public PermissionLevelType getPermissionLevel() {
        // Counts three grants: usage access, overlay drawing (counted automatically below Android
        // M, where Settings.canDrawOverlays does not exist) and the accessibility service. Zero
        // gives NONE, one BASIC, two WEEL, three BEST. Example: usage access and overlay on,
        // accessibility off gives WEEL.
        PermissionLevelType type = PermissionLevelType.NONE;
        int level = 0;
        if (AppIconLoader.isUsageAccessGranted(context)) {
            level++;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                level++;
            }
        } else {
            level++;
        }
        if (AccessibilityWatcher.isEnabled()) {
            level++;
        }
        if (level == 0) {
            type = PermissionLevelType.NONE;
        } else {
            switch (level) {
                case 0:
                    type = PermissionLevelType.NONE;
                    break;
                case 1:
                    type = PermissionLevelType.BASIC;
                    break;
                case 2:
                    type = PermissionLevelType.WEEL;
                    break;
                case 3:
                    type = PermissionLevelType.BEST;
                    break;
                default:
                    type = PermissionLevelType.NONE;
                    break;
            }
        }
        return type;
    }

    public void updateUsageState(Context context) {
        // A pending virus suppresses the prompt. Otherwise updateFcState runs first so
        // usageDisabled is current, and the prompt is needed only when access is supported but not
        // granted, config enables it, and either it was never ignored or more than the configured
        // interval has passed since the stored ignore time. Example: ignored at T with interval
        // 86400000, a check at T plus 90000000 sets it true.
        if (virusPending) {
            needUsageCheck = false;
            return;
        }
        updateFcState(context);
        if (usageDisabled) {
            needUsageCheck = false;
        } else if (!ConfigManager.getInstance(context).isUsageOpen()) {
            needUsageCheck = false;
        } else {
            long now = System.currentTimeMillis();
            if (wasUsageGranted()) {
                // The interval is compared directly with the difference of two millisecond clock
                // values.
                long interval = ConfigManager.getInstance(this.context).getConsts().getUsageInterval().intValue();
                if (now - getUsageTime() > interval) {
                    needUsageCheck = true;
                } else {
                    needUsageCheck = false;
                }
            } else {
                needUsageCheck = true;
            }
        }
    }

    public void restartScan(boolean doScan) {
        // Stops the engine; with doScan true the running progress animation is cancelled. The
        // final call animates from 0 to 0, which puts the displayed progress back at 0.
        VirusScanEngine.getInstance().stopScan();
        if (doScan) {
            progressController.cancel();
        }
        progressController.animate(0, 200, 0);
    }

    public int convertTemperature(int temp) {
        // Converts only in Fahrenheit mode and truncates toward zero through the int cast.
        return isFahrenheit() ? (int) TemperatureUtils.toFahrenheit(temp) : temp;
    }

    public void setAdvancedFlag(boolean h) {
        PrefsManager.getInstance().setNotificationSuspicious(h);
    }

    public boolean isFullScan() {
        return fullScanFlag;
    }

    public long getScanTimeOrNow() {
        // Falls back to now and stores it when no scan time was saved, so later calls return the
        // same stamp.
        long t = getScanTime();
        if (t <= 0) {
            t = System.currentTimeMillis();
            saveScanTime();
        }
        return t;
    }

    public AppEntity.StatisticResult getCurrentResult() {
        return currentResult;
    }

    public int mapTempLevelF(int temp) {
        // Same thresholds as mapTempToLevel, returning 7, 8 or 9.
        if (temp < 35) {
            return 7;
        } else if (temp < 45) {
            return 8;
        } else {
            return 9;
        }
    }

    /**
     * Get the current security level text
     */
    public String getSecurityLevelText() {
        // NONE maps to the security_level_secure string, BASIC and WEEL share
        // security_level_basic, and BEST uses security_level_best.
        PermissionLevelType t = getPermissionLevel();
        String test = "";
        switch (t) {
            case NONE:
                test = context.getResources().getString(R.string.security_level_secure);
                break;
            case BASIC:
                test = context.getResources().getString(R.string.security_level_basic);
                break;
            case WEEL:
                test = context.getResources().getString(R.string.security_level_basic);
                break;
            case BEST:
                test = context.getResources().getString(R.string.security_level_best);
                break;
        }
        return test;
    }


    public void updateFcState(Context context) {
        // usageDisabled ends false only when usage access is supported and not yet granted;
        // unsupported or already granted leaves nothing to ask for, so it is true.
        if (AppIconLoader.isUsageAccessSupported(context)) {
            if (!AppIconLoader.isUsageAccessGranted(context)) {
                usageDisabled = false;
            } else {
                usageDisabled = true;
            }
        } else {
            usageDisabled = true;
        }
    }

    /**
     * Save the records of the cleaning items processed
     */
    public void saveStatistics(AppEntity.ProcessType type) {
        // Like accumulateStatistics, this clears a week that has already rolled over before
        // adding.
        long weelStart = TimeUtils.getWeekStart();
        if (weekResult == null) {
            weekResult = new AppEntity.StatisticResult();
        }
        if (weekResult.updateTime < weelStart) {
            weekResult.reset();
        }
        // Adds only the counter for the given type, taken from currentResult as set by
        // recordProcessType, to both totals; both are then stamped with the current time and
        // written back as JSON.
        switch (type) {
            case CLEAN:
                weekResult.cleanNum += currentResult.cleanNum;
                globalResult.cleanNum += currentResult.cleanNum;
                break;
            case BATTERY:
                weekResult.batteryNum += currentResult.batteryNum;
                globalResult.batteryNum += currentResult.batteryNum;
                break;
            case PHONE_BOOST:
                weekResult.boosterNum += currentResult.boosterNum;
                globalResult.boosterNum += currentResult.boosterNum;
                break;
            case CPU_COOLER:
                weekResult.coolerNum += currentResult.coolerNum;
                globalResult.coolerNum += currentResult.coolerNum;
                break;
        }
        weekResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String weekString = gson.toJson(weekResult, AppEntity.StatisticResult.class);
        PrefWriter.putString(context, weekResultKey, weekString);
        globalResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String resultString = gson.toJson(globalResult, AppEntity.StatisticResult.class);
        PrefWriter.putString(context, globalResultKey, resultString);
    }

    /**
     * ignore this risk
     */
    public void ignoreRisk(ThreatInfo t) {
        // Marks the item ignored and lets handleItemResult remove it, cancel its notification and
        // count it.
        t.setHandleState(HandleState.IGNORED.getValue());
        handleItemResult(t);
    }

    public boolean getFcFlag(boolean usUser) {
        // Writes the value under the isFC key that isFahrenheit reads, then returns what
        // PrefWriter.putBoolean returns.
        return PrefWriter.putBoolean(context, "isFC", usUser);
    }


    /**
     * Adds the current scan's results to the weekly and overall statistics
     */
    public void accumulateStatistics() {
        // Handles week rollover the same way as saveStatistics, then builds fondProblemNum for
        // this session: virus uninstall and ignore counts and the protection and risk-warning
        // counters as stored, plus one for each category with any activity (usage, pay state, lock
        // state, lock usage, resolved risks, browser, search, clipboard), plus one if any junk
        // size was recorded.
        long weelStart = TimeUtils.getWeekStart();
        if (this.weekResult == null) {
            this.weekResult = new AppEntity.StatisticResult();
        }
        if (this.weekResult.updateTime < weelStart) {
            this.weekResult.reset();
        }

        int usageNum = currentResult.usageNum + currentResult.ignoreUsageNum > 0 ? 1 : 0;
        int stateNum = currentResult.payStateNum + currentResult.ignorePayStateNum > 0 ? 1 : 0;
        int lockNum = currentResult.lockStateNum + currentResult.ignoreLockStateNum > 0 ? 1 : 0;
        int lockUsageNum = currentResult.lockUsageNum + currentResult.ignoreLockUsageNum > 0 ? 1 : 0;
        int riskNum = currentResult.resolveRiskNum > 0 ? 1 : 0;
        int browserNum = currentResult.browserHistoryNum > 0 ? 1 : 0;
        int searchNum = currentResult.searchHistoryNum > 0 ? 1 : 0;
        int clipNum = currentResult.clipboard > 0 ? 1 : 0;

        // Example: 2 viruses uninstalled, 1 ignored, protection turned on, 5 browser entries
        // cleaned and junk recorded: 2 + 1 + 1 + 1 + 1 = 6.
        int total = currentResult.uninstallVirusNum + currentResult.ignoreVirusNum + currentResult.protectionNum
                    + currentResult.fondRiskWarning + usageNum + stateNum + lockNum + lockUsageNum + riskNum
                    + browserNum + searchNum + clipNum;
        if (currentResult.junkSize > 0) {
            total++;
        }

        currentResult.fondProblemNum = total;
        // Weekly totals add raw counts for found problems, virus actions, resolved risks and
        // history entries, but only 0 or 1 for each flag-like counter, and add junk size only when
        // the junk was cleaned rather than ignored.
        weekResult.fondProblemNum += currentResult.fondProblemNum;
        weekResult.ignoreVirusNum += currentResult.ignoreVirusNum;
        weekResult.uninstallVirusNum += currentResult.uninstallVirusNum;
        weekResult.resolveRiskNum += currentResult.resolveRiskNum;
        weekResult.fondRiskWarning = weekResult.fondRiskWarning + (currentResult.fondRiskWarning > 0 ? 1 : 0);
        weekResult.protectionNum = weekResult.protectionNum + (currentResult.protectionNum > 0 ? 1 : 0);
        weekResult.usageNum = weekResult.usageNum + (currentResult.usageNum > 0 ? 1 : 0);
        weekResult.payStateNum = weekResult.payStateNum + (currentResult.payStateNum > 0 ? 1 : 0);
        weekResult.ignorePayStateNum = weekResult.ignorePayStateNum + (currentResult.ignorePayStateNum > 0 ? 1 : 0);
        weekResult.ignoreUsageNum = weekResult.ignoreUsageNum + (currentResult.ignoreUsageNum > 0 ? 1 : 0);
        weekResult.lockUsageNum = weekResult.lockUsageNum + (currentResult.lockUsageNum > 0 ? 1 : 0);
        weekResult.ignoreLockUsageNum = weekResult.ignoreLockUsageNum + (currentResult.ignoreLockUsageNum > 0 ? 1 : 0);
        weekResult.lockStateNum = weekResult.lockStateNum + (currentResult.lockStateNum > 0 ? 1 : 0);
        weekResult.ignoreLockStateNum = weekResult.ignoreLockStateNum + (currentResult.ignoreLockStateNum > 0 ? 1 : 0);
        weekResult.junkSize += !currentResult.ignoreJunk ? currentResult.junkSize : 0;
        weekResult.browserHistoryNum += currentResult.browserHistoryNum;
        weekResult.searchHistoryNum += currentResult.searchHistoryNum;
        weekResult.clipboard += currentResult.clipboard > 0 ? 1 : 0;
        weekResult.scanNum += currentResult.scanNum > 0 ? 1 : 0;
        weekResult.deepScanNum += currentResult.deepScanNum > 0 ? 1 : 0;
        weekResult.junkScanNum += currentResult.junkScanNum > 0 ? 1 : 0;
        weekResult.boosterNum += currentResult.boosterNum > 0 ? 1 : 0;
        weekResult.cleanNum += currentResult.cleanNum > 0 ? 1 : 0;
        weekResult.coolerNum += currentResult.coolerNum > 0 ? 1 : 0;
        weekResult.batteryNum += currentResult.batteryNum > 0 ? 1 : 0;
        weekResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String weekString = gson.toJson(weekResult, AppEntity.StatisticResult.class);
        PrefWriter.putString(context, weekResultKey, weekString);

        // The overall totals get the same additions as the weekly ones, then are stamped and
        // stored under their own key.
        globalResult.fondProblemNum += currentResult.fondProblemNum;
        globalResult.ignoreVirusNum += currentResult.ignoreVirusNum;
        globalResult.uninstallVirusNum += currentResult.uninstallVirusNum;
        globalResult.resolveRiskNum += currentResult.resolveRiskNum;
        globalResult.protectionNum += currentResult.protectionNum > 0 ? 1 : 0;
        globalResult.fondRiskWarning = globalResult.fondRiskWarning + (currentResult.fondRiskWarning > 0 ? 1 : 0);
        globalResult.usageNum += currentResult.usageNum > 0 ? 1 : 0;
        globalResult.payStateNum += currentResult.payStateNum > 0 ? 1 : 0;
        globalResult.ignorePayStateNum += currentResult.ignorePayStateNum > 0 ? 1 : 0;
        globalResult.ignoreUsageNum += currentResult.ignoreUsageNum > 0 ? 1 : 0;
        globalResult.lockUsageNum += currentResult.lockUsageNum > 0 ? 1 : 0;
        globalResult.ignoreLockUsageNum += currentResult.ignoreLockUsageNum > 0 ? 1 : 0;
        globalResult.lockStateNum += currentResult.lockStateNum > 0 ? 1 : 0;
        globalResult.ignoreLockStateNum += currentResult.ignoreLockStateNum > 0 ? 1 : 0;
        globalResult.junkSize += !currentResult.ignoreJunk ? currentResult.junkSize : 0;
        globalResult.browserHistoryNum += currentResult.browserHistoryNum;
        globalResult.searchHistoryNum += currentResult.searchHistoryNum;
        globalResult.clipboard += currentResult.clipboard > 0 ? 1 : 0;
        globalResult.scanNum += currentResult.scanNum > 0 ? 1 : 0;
        globalResult.deepScanNum += currentResult.deepScanNum > 0 ? 1 : 0;
        globalResult.junkScanNum += currentResult.junkScanNum > 0 ? 1 : 0;
        globalResult.boosterNum += currentResult.boosterNum > 0 ? 1 : 0;
        globalResult.cleanNum += currentResult.cleanNum > 0 ? 1 : 0;
        globalResult.coolerNum += currentResult.coolerNum > 0 ? 1 : 0;
        globalResult.batteryNum += currentResult.batteryNum > 0 ? 1 : 0;
        globalResult.updateTime = Calendar.getInstance().getTimeInMillis();
        String resultString = gson.toJson(globalResult, AppEntity.StatisticResult.class);
        PrefWriter.putString(context, globalResultKey, resultString);
    }

    public void resetScanState() {
        // Clears what one scan produced, without touching currentResult, the saved totals, the
        // flags or securityState; callers recompute the level themselves.
        virusItems.clear();
        riskItems.clear();
        browserHistory.clear();
        searchHistory.clear();
        fullScanFlag = false;
        scanSize = 0;
        junkSize = 0;
        clipboardText = "";
        scanState = AppEntity.ScanState.START;
    }

    public void onScanStopped() {
    }

    public void setScanFlag(boolean c) {
        PrefsManager.getInstance().setNotificationMemory(c);
    }

    public void stopVirusEngine() {
        // Clears the service's running flag only when it is set.
        if (ScanService.getInstance().isRunning()) {
            ScanService.getInstance().setRunning(false);
        }
    }

    public void setCleanFlag(boolean b) {
        PrefsManager.getInstance().setNotificationClean(b);
    }

    /**
     * Last text read by readClipboard; empty means no clipboard problem.
     */
    private String clipboardText = "";

    public int getProblemCount() {
        // Counts what gives level TWO: every risk item, every browser and search entry, and one
        // for non-empty clipboard text. Viruses are not counted here, since they already force
        // THREE. Example: 2 risks, 5 browser entries, no search entries and clipboard text gives
        // 8.
        int total = 0;
        total += riskItems.size();
        total += browserHistory.size();
        total += searchHistory.size();
        if (!TextUtils.isEmpty(clipboardText)) {
            total += 1;
        }
        return total;
    }

    /**
     * is Fahrenheit
     */
    public boolean isFahrenheit() {
        String countryISO = DeviceInfo.countryCode;
        // A stored isFC value wins; without one the default is Fahrenheit only for country code US
        // or USA, in any letter case.
        boolean isUS = "US".equalsIgnoreCase(countryISO) || "USA".equalsIgnoreCase(countryISO);
        return PrefWriter.getBoolean(context, "isFC", isUS);
    }

    public int getCpuTemp() {
        return SensorManager.getCpuTemp();
    }

    public void saveIntSetting(int count) {
        // Stores the count that getConfigCount returns.
        PrefsManager.getInstance().setProblemNums(count);
    }

    public void setNotifyFlag(boolean on) {
        PrefsManager.getInstance().setNotificationRecords(on);
    }

    public int loadBrowserHistory() {
        // Replaces the list with the one HistoryUtils returns, keeping the old list when it
        // returns null, and reports the resulting size. References taken earlier through
        // getBrowserHistory keep pointing at the old list.
        List<TextPair> result = HistoryUtils.getBrowserHistory(context);
        if (result != null) {
            browserHistory = result;
        }
        return browserHistory.size();
    }

    public int loadSearchHistory() {
        // Same replace-or-keep rule as loadBrowserHistory, for search history.
        List<TextPair> list = HistoryUtils.getSearchHistory(context);
        if (list != null) {
            searchHistory = list;
        }
        return searchHistory.size();
    }

    public long getJunkScanTime() {
        return PrefWriter.getLong(context, Constant.AppPrefKey.APP_SCAN_JUNK_TIME, 0);
    }

    public void resetCurrentResult() {
        // Resets the existing object in place, so references from getCurrentResult stay valid.
        if (currentResult != null) {
            currentResult.reset();
        }
    }


}
