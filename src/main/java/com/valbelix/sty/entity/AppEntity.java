/*
 * Groups the app's plain data holders and enums inside one outer class: scan progress states,
 * processing types, background task kinds, list-gap and settings-row types, and small mutable
 * records for settings rows, navigation headers, running processes and statistics. Every nested
 * class is static, so each can be created without an AppEntity instance. The records expose public
 * fields. formatItem and the NavHeadData constructors fill those fields in one call,
 * ProcessInfoWrapper compares instances by package name, and StatisticResult.reset puts every
 * field back to its default value.
 */
package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

import com.google.android.gms.cl.data.process.ProcessInfo;

import java.io.Serializable;

/**
 * Has no members of its own. It only serves as a namespace for the nested types.
 */
public class AppEntity {

    /**
     * 扫描状态
     */
    public enum ScanState implements Serializable {
        /**
         * 开始
         */
        START,
        /**
         * 实时保护
         */
        PROTECTECTIONCHECK,
        /**
         * 病毒扫描结束
         */
        SCANVIRUSEND,
        /** 应用垃圾扫描结束 */
        SCANJUNKEND,
        /** 整个扫描结果结 */
        END
        
    }
    
    /** 处理类型 */
    public enum ProcessType implements Serializable {
      /** 安全扫描 */
      SECURITY_SCAN,
      /** 手机清理 */
      CLEAN,
      /** 电池续航 */
      BATTERY,
      /** 深度扫描 */
      DEEP_SCAN,
      /** 隐私清理 */
      PRIVACY_CLEAN,
      /** 手机加速 */
      PHONE_BOOST,
      /** 通知 */
      NOTIFY,
      /** cpu降温 */
      CPU_COOLER,
      /** 通知栏清理 */
      NOTIFICATION_CLEANER,
      WIFI
    }
    
    public static class ProcessCardData implements Serializable {
        /**
         * Package-private, so only classes in this package can read or set it directly.
         */
        ProcessType type;
        
        public void processData() {
        }
    }
    
  public enum TaskType {
    /** 获取APP的配置信息任务 */
    APP_CONFIG,
    /** 心跳信息 */
    HEART_BEAT,
    /** 网络连通通知 */
    NET_CONNETED,
    /**更新升级**/
    UPDATE_CONFIG,
    /**深度扫描 配置文件**/
    APP_CONF_FILE,
    /**广告数据配置**/
    AD_CONFIG,
    /** 推送数据配置 */
    PUSH_CONFIG
    
  }

  /**
   * 
   * 不同item布局间区分类型
   *
   */
  public enum GapType {
    /** 相邻卡片间没有间隙 */
    NONE,
    GAPLINE,
    /**
     * 卡片组件
     */
    GPAGROUP
  }

    public enum AppSetItemType {
        /** 加锁方式 */
        TOGGLE,
        /** 是否显示切换类型 */
        TOGGLECHECK,
        /** 更多 */
        MORE,
        /** 夹在中间的类型 */
        MIDTEXT,
        NORMALTEXT,
        TOGGLETEMP
    }
    
    /**
     * Java serialises enum constants by name. Renaming a constant therefore stops older serialised
     * data from being read back.
     */
    public enum PermissonActivitySourceType implements Serializable {
        ONKEYSCAN, // 一键扫描点击权限引导
        NOTIFYCHECK// 通知栏引导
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

        /**
         * Copies each argument straight into its field without validation. desc may be null, and
         * -1 values are stored exactly as given.
         */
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

        /**
         * Delegates to the four-argument constructor with checked set to false.
         */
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
        /**
         * Starts as true, so a new wrapper counts as selected until code clears the flag.
         */
        public boolean selected = true;

        /**
         * Equal only when both wrappers have a non-null processInfo and the package names returned
         * by getProcess_PackgeName match. appIcon and selected are ignored. If processInfo is null
         * on either side the result is false, even when a wrapper is compared with itself.
         */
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

        /**
         * The chained assignments set both longs to 0, all four flags to false and all twenty-six
         * int counters to 0. A field added to the class must also be added here, or its value
         * survives a reset.
         */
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
