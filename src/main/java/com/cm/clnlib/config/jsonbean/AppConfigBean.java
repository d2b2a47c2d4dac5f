/*
 * Plain fields with defaults mirror the remote config tree: one top-level object holding nested
 * sections for ads, upgrade, transition page, popups, pushes, links, cleaning, the danger card,
 * constants and reminders. Each nested class has only the implicit no-argument constructor, so a
 * fresh instance starts from its initialisers, and a field absent from the JSON keeps its default.
 * Callers read most values through the getters; a few sections are also public fields.
 */
package com.cm.clnlib.config.jsonbean;

import net.milelia.PopRule;
import net.milelia.ReminderConfig;
import net.milelia.RuleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The remote config as Gson reads it; field initialisers are the values used before any config
 * has been fetched.
 */
public class AppConfigBean {
    public AdConfigBean adConfigBean = new AdConfigBean();
    public boolean fastcharge_guid_open;
    public String guidClean = "";
    public String segmentId = "";
    public boolean usageOpen = true;
    public long junkScanInterval = 120;
    public List<String> avlWhiteList = new ArrayList<>();
    /**
     * Package-private and read through getUpgradeConfig; Gson fills non-public fields as well.
     */
    UpgradeConfigBean upgradeConfig = new UpgradeConfigBean();
    TransitionPageConfig transitionPageConfig = new TransitionPageConfig();
    PopConfigBean popConfigBean = new PopConfigBean();
    PushConfigBean pushConfigBean = new PushConfigBean();
    ProtocolUrl protocolUrl = new ProtocolUrl();
    CleanConfigBean cleanConfigBean = new CleanConfigBean();
    /**
     * Has no initialiser, so it stays null until a config supplies it, and getDangerCard can
     * return null.
     */
    DangerCard dangerCard;
    Consts consts = new Consts();
    public ReminderConfig reminderConfig = new ReminderConfig();

    public UpgradeConfigBean getUpgradeConfig() {
        return upgradeConfig;
    }

    public TransitionPageConfig getTransitionPageConfig() {
        return transitionPageConfig;
    }

    public PopConfigBean getPopConfigBean() {
        return popConfigBean;
    }

    public PushConfigBean getPushConfigBean() {
        return pushConfigBean;
    }

    public ProtocolUrl getProtocolUrl() {
        return protocolUrl;
    }

    public CleanConfigBean getCleanConfigBean() {
        return cleanConfigBean;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public List<String> getAvlWhiteList() {
        return avlWhiteList;
    }

    public DangerCard getDangerCard() {
        return dangerCard;
    }

    public long getJunkScanInterval() {
        return junkScanInterval;
    }

    public boolean isUsageOpen() {
        return usageOpen;
    }

    public Consts getConsts() {
        return consts;
    }

    public static class AdConfigBean {
        /**
         * Also has no initialiser, so getAdPageRules returns null when the config lacks the list.
         */
        List<AdPageRule> adPageRules;
        public NativeAd nativeAd = new NativeAd();
        /**
         * A lookup with a key the config did not supply gives null.
         */
        public Map<String, PromoteAdItem> importAd = new HashMap<>();
        ScreenConfig screenConfig = new ScreenConfig();
        HlgAdConfig hlgAdConfig = new HlgAdConfig();

        public List<AdPageRule> getAdPageRules() {
            return adPageRules;
        }

        public ScreenConfig getScreenConfig() {
            return screenConfig;
        }

        public HlgAdConfig getHlgAdConfig() {
            return hlgAdConfig;
        }

        public static class NativeAd {
            int topLimit = 4;
            boolean available = true;
            boolean firstTimeShow;

            public int getTopLimit() {
                return topLimit;
            }

            public boolean isAvailable() {
                return available;
            }

            public boolean isFirstTimeShow() {
                return firstTimeShow;
            }
        }

        public static class PromoteAdItem {
            String packageName;
            long appVersion;

            public String getPackageName() {
                return packageName;
            }

            public long getAppVersion() {
                return appVersion;
            }
        }

        public static class ScreenConfig {
            long pageCountDown = 3000;
            long adCountDown = 5000;

            public long getPageCountDown() {
                return pageCountDown;
            }

            public long getAdCountDown() {
                return adCountDown;
            }
        }

        public static class HlgAdConfig {
            /**
             * Defaults to 0 when the config omits it, while available defaults to true.
             */
            int showInterval;
            boolean available = true;

            public int getShowInterval() {
                return showInterval;
            }

            public boolean isAvailable() {
                return available;
            }
        }
    }

    public static class AdPageRule {
        public String mSlot;
        public boolean isAvailable;
    }

    public static class UpgradeConfigBean {
        boolean available = true;
        long version;
        String versionName = "";
        boolean upgradContentAvailable;
        String upgradeContent;
        /**
         * 24 * 3600 * 1000 = 86,400,000, one day in milliseconds; the L on the last factor makes
         * the product a long.
         */
        long timeInterval = 24 * 3600 * 1000L;

        public boolean isAvailable() {
            return available;
        }

        public long getVersion() {
            return version;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isUpgradContentAvailable() {
            return upgradContentAvailable;
        }

        public String getUpgradeContent() {
            return upgradeContent;
        }

        public long getTimeInterval() {
            return timeInterval;
        }
    }

    public static class TransitionPageConfig {
        boolean progressAvailable = true;
        /**
         * An int, unlike the long timers elsewhere in this class; 3000 by default.
         */
        int pageShowTime = 3000;

        public boolean isProgressAvailable() {
            return progressAvailable;
        }

        public int getPageShowTime() {
            return pageShowTime;
        }
    }

    public static class PopConfigBean {
        PopGlobRule globRule = new PopGlobRule();
        /**
         * Public, so code can read or replace rules directly as well as through getRuleItemByName.
         */
        public Map<String, PopRule> mRules = new HashMap<>();

        public PopGlobRule getGlobRule() {
            return globRule;
        }

        public PopRule getRuleItemByName(String name) {
            // Returns null for a name that has no rule.
            return mRules.get(name);
        }
    }

    public static class PopGlobRule {
        /**
         * Has no initialiser, so popups start disabled until a config turns them on.
         */
        boolean popEnabled;
        long popInterval = 3600;
        int firstDayLimit = 2;
        int threeDayLimit = 3;
        int dailyLimit = 4;
        /**
         * Default thresholds are battery 20, CPU temperature 45 and memory 80; the temperature is
         * a float, so fractional values fit.
         */
        int batteryThreshold = 20;
        float cpuTempThreshold = 45;
        int memoryThreshold = 80;

        public boolean isPopEnabled() {
            return popEnabled;
        }

        public long getPopInterval() {
            return popInterval;
        }

        public int getFirstDayLimit() {
            return firstDayLimit;
        }

        public int getThreeDayLimit() {
            return threeDayLimit;
        }

        public int getDailyLimit() {
            return dailyLimit;
        }

        public int getBatteryThreshold() {
            return batteryThreshold;
        }

        public float getCpuTempThreshold() {
            return cpuTempThreshold;
        }

        public int getMemoryThreshold() {
            return memoryThreshold;
        }
    }

    public static class PushConfigBean {
        public PushGlobRule globRule = new PushGlobRule();
        /**
         * Unlike PopConfigBean's rule map, this one is package-private. Outside code reaches rules
         * only through getRuleItemByName, which gives null for an unknown name.
         */
        Map<String, RuleItem> mRules = new HashMap<>();

        public RuleItem getRuleItemByName(String name) {
            return mRules.get(name);
        }
    }

    public static class PushGlobRule {
        int batteryThreshold = 20;
        float junkThreshold = 200;
        /**
         * The defaults differ: scanOnSafeInstall starts false and scanOnRiskInstall starts true.
         */
        boolean scanOnSafeInstall;
        boolean scanOnRiskInstall = true;

        public int getBatteryThreshold() {
            return batteryThreshold;
        }

        public float getJunkThreshold() {
            return junkThreshold;
        }

        public boolean isScanOnSafeInstall() {
            return scanOnSafeInstall;
        }

        public boolean isScanOnRiskInstall() {
            return scanOnRiskInstall;
        }
    }

    public static class ProtocolUrl {
        String guidFacebook = "";

        public String getGuidFacebook() {
            return guidFacebook;
        }
    }

    /**
     * Empty, so a cleanConfigBean object in the JSON has no fields to fill here.
     */
    public static class CleanConfigBean {
    }

    public static class DangerCard {
        boolean needShow;

        public boolean isNeedShow() {
            return needShow;
        }
    }

    public static class Consts {
        /**
         * A boxed Long, unlike the primitive timers elsewhere; the default is the same one day in
         * milliseconds, 86,400,000.
         */
        Long usageInterval = 24 * 3600 * 1000L;

        public Long getUsageInterval() {
            return usageInterval;
        }
    }
}
