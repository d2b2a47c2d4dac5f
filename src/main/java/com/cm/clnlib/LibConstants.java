/*
 * Gathers the library's shared constants: string keys for preferences, statistics, actions,
 * configuration and events, folder-relative paths, one layout-parameter object, and enums that
 * name kinds of card and scan result. Many keys are not literals. They are copied from
 * PopupStrings and PathConfig when this class initialises, so their values are fixed from then on
 * and follow whatever those classes hold at that moment. Nested holder classes only group keys by
 * use. The only mutable state here is the two non-final DefaultValues fields and the shared
 * LayoutParams object.
 */
package com.cm.clnlib;

import android.view.ViewGroup;

import net.milelia.PathConfig;
import net.milelia.PopupStrings;

public class LibConstants {

	/**
	 * Copied from PopupStrings when the class loads. PrefKeys re-exports this key and keySecondary
	 * under the same names.
	 */
	public static final String keyPrimary = PopupStrings.keyPrimary;
    public static final String keySecondary = PopupStrings.keySecondary;

    /**
     * Unlike the two keys above, keyTertiary has no alias in PrefKeys.
     */
    public static final String keyTertiary = PopupStrings.keyTertiary;
	
	/**
	 * One LayoutParams instance is shared by every caller. Its width and height fields are public
	 * and mutable, so a change made through any view that uses it is seen by all later users.
	 */
	public static final ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
	        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Enum constants take their ordinal from declaration order, so inserting a value shifts
	 * ordinal() of every value after it.
	 */
	public static enum AnalyseMainCardEnum {
        BATTERY,
        NOTIFICATION_CLEANER,
        DEEP_SCAN,
        SHARE,
        SCORE,
        FUNCTION,
        NONE
    }

	/**
	 * Identifiers such as TORJAN are the declared names and must be used as written. valueOf and
	 * name() work with these exact spellings.
	 */
	public static enum AnalyseScanResultEnum {
        /**
         * 实时保护
         */
        REAL_TIME_PROTECTION,
        /**
         * 发现病毒
         */
        TORJAN,
        /**
         * 重要权限检测
         */
        PERMISSION,
        /**
         * 浏览器主页检测
         */
        BROWSING,
        /**
         * 搜索引擎检测
         */
        SEARCH,
        /**
         * 剪切板病毒检测
         */
        CLIP,
        /**
         * 发现垃圾项
         */
        JUNK,
        /**
         * 高频使用者
         */
        USAGE,
        /** 安全锁引导卡片 */
        APP_LOCK_GUIDE,
        /** 应用锁视图 */
        APP_LOCK_USAGE,
        /**
         * 系统漏洞
         */
        VULNERABILITY,
        NONE
    }

    /**
     * INGORE, PHONE_STATUE and SHARE_GURAD are the declared spellings. Renaming any constant
     * changes its name() and breaks lookups done through valueOf.
     */
    public static enum AnalyseDealResultEnum {
        INGORE,
        /** 手机状态卡片 */
        PHONE_STATUE,
        SUMMARISE,
        SCORE,
        SHARE,
        NOTIFY_CLEAN,
        BATTERY_INNER,
        CLEAN_INNER,
        BOOST_INNER,
        FILE_SCAN,
        FACEBOOK,
        SHARE_GURAD,
        SUPO_BATTERY,
        SUPO_CLEAN,
        FUNCTION_CARD,
        /**
         * 电池信息卡片
         */
        BATTERY_INFO,
        FAST_CHARGE, // 快速充电
        COVER, // 护眼模式
        CPU_NORMAL, // CPU状态正常
        CPU_HIGH, // CPU温度较高
       APPLOCK_GUIDE, // 安全锁引导卡片
       APPLOCK_MORE_APPS, // 推荐锁非重点应用
        /** 通知栏清理卡片 */
        NOTIFICATION_CLEANER,
        NONE;
    }

    public static final class ShareConstants {
    	/**
    	 * Built once at class load from a leading slash, PathConfig.folderName and "/share/", so
    	 * the path always starts and ends with a slash. For example, a folderName of "demo" gives
    	 * "/demo/share/", and a file name can be appended directly.
    	 */
    	public static final String sharePath = "/"+PathConfig.folderName+"/share/";
        
    }
    
    public static final class ServerPaths {
        /**
         * A literal key, unlike the three server paths below, which come from PopupStrings.
         */
        public static final String FIRST_LAUNCH_TIME = "first_launch_ms";
        public static final String serverPath1 = PopupStrings.serverPath1;
        public static final String serverPath2 = PopupStrings.serverPath2;
        public static final String serverPath3 = PopupStrings.serverPath3;
    }
    
    public static final class UrlConstants {
        /**
         * Intent action strings are full literals under the app's package namespace. A sender and
         * a receiver only match when both use exactly these strings.
         */
        public static final String ACTION_OPEN = "com.fey.power.smart.booster.ACTION_OPEN";
        public static final String ACTION_CLOSE = "com.fey.power.smart.booster.ACTION_CLOSE";
    	/**
    	 * Each urlPath joins PathConfig.folderName and a PopupStrings suffix with no separator in
    	 * between, so any slash must come from the suffix itself.
    	 */
    	public static final String urlPath1 = PathConfig.folderName+PopupStrings.urlSuffix1;
        
    	public static final String urlPath2 = PathConfig.folderName+PopupStrings.urlSuffix2;
    	
    	public static final String urlPath3 = PathConfig.folderName+PopupStrings.urlSuffix3;
        
    	public static final String urlPath4 = PathConfig.folderName+PopupStrings.urlSuffix4;
        
    }
    
    public static class PrefKeys {
        public static final String prefKey1 = PopupStrings.prefKey1;
        public static final String prefKey2 = PopupStrings.prefKey2;
        /**
         * Aliases of the top-level keys, so PrefKeys.keyPrimary and LibConstants.keyPrimary are
         * always the same string.
         */
        public static final String keyPrimary = LibConstants.keyPrimary;
        public static final String keySecondary = LibConstants.keySecondary;
        /**
         * Literal keys. Changing either string means values saved under the old string are no
         * longer found under the new one.
         */
        public static final String batteryKey = "ignore_battery";
        public static final String cleanKey = "ignore_clean";
        
    }
    
    /**
     * The seventeen numbered keys come from PopupStrings. The CPU and action keys below are
     * literals.
     */
    public static class StatKeys {
    	
    	public static final String statKey1= PopupStrings.statKey1;
    	public static final String statKey2= PopupStrings.statKey2;
    	public static final String statKey3= PopupStrings.statKey3;
    	public static final String statKey4= PopupStrings.statKey4;
    	public static final String statKey5= PopupStrings.statKey5;
    	public static final String statKey6= PopupStrings.statKey6;
    	public static final String statKey7= PopupStrings.statKey7;
    	public static final String statKey8= PopupStrings.statKey8;
    	public static final String statKey9= PopupStrings.statKey9;
    	public static final String statKey10= PopupStrings.statKey10;
    	public static final String statKey11= PopupStrings.statKey11;
    	public static final String statKey12= PopupStrings.statKey12;
    	public static final String statKey13= PopupStrings.statKey13;
    	public static final String statKey14= PopupStrings.statKey14;
    	public static final String statKey15= PopupStrings.statKey15;
    	public static final String statKey16= PopupStrings.statKey16;
    	public static final String statKey17= PopupStrings.statKey17;
        public static final String CPU_FIRST_SCAN = "cpu_first_scan";
        public static final String CPU_ACTION = "cpu_action";
        /**
         * ACTION_SCAN holds the same literal "scan" as Event.CATEGORY_SCAN. They are separate
         * constants that happen to be equal, so changing one does not change the other.
         */
        public static final String ACTION_SCAN = "scan";
        public static final String ACTION_CLEAN = "clean";
        public static final String CPU_SCAN_TIME = "cpu_scan_time";
        public static final String CPU_PROCESS_COUNT = "cpu_process_count";
        public static final String CPU_RESULT_SHOW = "cpu_result_show";
        public static final String CPU_EXIT = "cpu_exit";
    }

    /**
     * Thirteen keys come from PopupStrings. KEY_CLEANABLE_SIZE is the only literal.
     */
    public static final class ActionKeys {
    	public static final String actionKey1 = PopupStrings.actionKey1;
    	public static final String actionKey2 = PopupStrings.actionKey2;
    	public static final String actionKey3 = PopupStrings.actionKey3;
    	public static final String actionKey4 = PopupStrings.actionKey4;
    	public static final String actionKey5 = PopupStrings.actionKey5;
    	public static final String actionKey6 = PopupStrings.actionKey6;
    	public static final String actionKey7 = PopupStrings.actionKey7;
    	public static final String actionKey8 = PopupStrings.actionKey8;
    	public static final String actionKey9 = PopupStrings.actionKey9;
    	public static final String actionKey10 = PopupStrings.actionKey10;
    	public static final String actionKey11 = PopupStrings.actionKey11;
    	public static final String actionKey12 = PopupStrings.actionKey12;
    	public static final String actionKey13 = PopupStrings.actionKey13;
        public static final String KEY_CLEANABLE_SIZE = "cleanable_size";

    	
    }

    public static final class DefaultValues {
        /**
         * default1 and default2 are not final. They start with PopupStrings values, can be
         * reassigned at run time, and any reassignment is visible process-wide. CHANNEL stays
         * fixed.
         */
        public static String default1 = PopupStrings.default1;
        public static String default2 = PopupStrings.default2;
        public static final String CHANNEL = "default";

    }

    /**
     * TaskType in AppEntity declares a constant with the same name, APP_CONF_FILE. The two enums
     * are separate types and their values cannot be used in place of each other.
     */
    public static enum ResourceType {
        /**深度扫描 配置文件*/
        APP_CONF_FILE,
    }
    
    /**
     * key1 to key5 map to PopupStrings.configKey1 to configKey5. The last three keys are literals.
     */
    public static class ConfigKeys {
    	public static final String key1 = PopupStrings.configKey1;
    	public static final String key2 = PopupStrings.configKey2;
    	public static final String key3 = PopupStrings.configKey3;
    	public static final String key4 = PopupStrings.configKey4;
    	public static final String key5 = PopupStrings.configKey5;
        public static final String keyCleanSpace = "clean_space";
        public static final String keyBatteryTime = "battery_time";
        public static final String keyBoostSpace = "boost_space";
    }

    public static final class Event {
        public static final String CATEGORY_SCAN = "scan";
        public static final String ACTION_QUICK_SCAN = "quick_scan";
        public static final String ACTION_DEEP_SCAN = "deep_scan";
    }

    public static final class Counts {
        /**
         * Counts and UserProps each hold a single literal key.
         */
        public static final String tallaRix = "tallarix_count";
    }

    public static final class UserProps {
        public static final String notifyEnabled = "notify_enabled";
    }
    
}
