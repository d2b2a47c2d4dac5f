package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

import com.google.android.gms.cl.data.process.ProcessInfo;

import java.io.Serializable;

public class AppEntity {

    public enum ScanState implements Serializable {
        START, SCANVIRUSEND, SCANJUNKEND, END
    }

    public enum ProcessType implements Serializable {
        SECURITY_SCAN, CLEAN, BATTERY, DEEP_SCAN, PRIVACY_CLEAN, PHONE_BOOST, NOTIFY, CPU_COOLER,
        NOTIFICATION_CLEANER, WIFI
    }

    public enum TaskType {
        APP_CONFIG, UPDATE_CONFIG, APP_CONF_FILE, AD_CONFIG, PUSH_CONFIG
    }

    public enum GapType {
        NONE, GAPLINE, GPAGROUP
    }

    public enum AppSetItemType {
        TOGGLE, TOGGLECHECK, MORE, MIDTEXT, NORMALTEXT, TOGGLETEMP
    }

    public enum PermissonActivitySourceType implements Serializable {
        ONKEYSCAN, NOTIFYCHECK
    }

    /** One row of a settings page; -1 for mIconId or mMessage means none. */
    public static class AppSetItem {
        public int mIconId;
        public AppSetItemType mType;
        public GapType mGapType;
        public int mTitleId;
        public int mMessage;
        public String mDesc;
        public boolean mEnable;

        public static AppSetItem formatItem(int iconId, AppSetItemType type, GapType gapType, int titleId,
                                            int message, String desc, boolean enable) {
            AppSetItem item = new AppSetItem();
            item.mIconId = iconId;
            item.mType = type;
            item.mGapType = gapType;
            item.mTitleId = titleId;
            item.mMessage = message;
            item.mDesc = desc;
            item.mEnable = enable;
            return item;
        }
    }

    public static class NavHeadData {
        public String mTitle;
        public String mContent;
        public int mResId;
        public boolean mChecked;

        public NavHeadData(String title, String content, int resId) {
            this(title, content, resId, false);
        }

        public NavHeadData(String title, String content, int resId, boolean checked) {
            mTitle = title;
            mContent = content;
            mResId = resId;
            mChecked = checked;
        }
    }

    public static class ProcessInfoWrapper {
        public ProcessInfo processInfo;
        public Drawable appIcon;
        public boolean selected;

        @Override
        public boolean equals(Object o) {
            return o instanceof ProcessInfoWrapper && processInfo != null && ((ProcessInfoWrapper) o).processInfo != null
                    && processInfo.getProcess_PackgeName().equals(((ProcessInfoWrapper) o).processInfo.getProcess_PackgeName());
        }
    }

    /** Theme change event. */
    public static class ThemeSettingsEntity {
    }

    /** Scan and clean counters, stored as JSON. */
    public static class StatisticResult {
        public long updateTime;
        public long junkSize;
        public boolean ignoreClipBoard, ignoreJunk, ignoreBrowserHistory, ignoreSearchHistory;
        public int resolveRiskNum, uninstallRiskNum, uninstallVirusNum, ignoreRiskNum, ignoreVirusNum, protectionNum,
                clipboard, browserHistoryNum, searchHistoryNum, fondRiskWarning, fondProblemNum, scanNum, deepScanNum,
                junkScanNum, cleanNum, batteryNum, boosterNum, coolerNum, usageNum, ignoreUsageNum, lockUsageNum,
                ignoreLockUsageNum, payStateNum, ignorePayStateNum, lockStateNum, ignoreLockStateNum;

        public void reset() {
            updateTime = junkSize = 0;
            ignoreClipBoard = ignoreJunk = ignoreBrowserHistory = ignoreSearchHistory = false;
            resolveRiskNum = uninstallRiskNum = uninstallVirusNum = ignoreRiskNum = ignoreVirusNum = protectionNum =
                    clipboard = browserHistoryNum = searchHistoryNum = fondRiskWarning = fondProblemNum = scanNum =
                    deepScanNum = junkScanNum = cleanNum = batteryNum = boosterNum = coolerNum = usageNum =
                    ignoreUsageNum = lockUsageNum = ignoreLockUsageNum = payStateNum = ignorePayStateNum =
                    lockStateNum = ignoreLockStateNum = 0;
        }
    }
}
