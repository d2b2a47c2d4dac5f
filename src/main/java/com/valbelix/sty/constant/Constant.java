/*
 * Shared keys, names and small enums grouped in nested classes by use: preferences, intent data,
 * ad slots, process pages, result tags and Wi-Fi type. The String and int fields are compile-time
 * constants, so they can serve as switch case labels. whiteList comes from Arrays.asList, so its
 * size is fixed: add and remove throw UnsupportedOperationException. Changing a string here
 * changes the key itself, and anything already saved or sent under the old string is no longer
 * found.
 */
package com.valbelix.sty.constant;

import java.util.Arrays;
import java.util.List;

public class Constant {
    public static final String IS_WIFI_SAFE = "_wifi_safe";
    public static final String IS_SIGNAL_BOOSTED = "_signal_boosted";
    public static final String SPEED_TEST_RESULT = "_speed_test_result";
    public static final String MOBILE_SPEED = "mobile_speed";
    public static final String UPGRADE_SHOW_TIME = "upgrade_show_time";

    /** Packages that process lists never offer to stop. */
    public static final List<String> whiteList = Arrays.asList("android", "system", "com.android.systemui",
            "com.android.phone", "com.android.settings", "com.google.android.gms");

    /**
     * Enum names and ordinals follow declaration order, so adding constants in the middle shifts
     * later ordinals.
     */
    public enum DoneWithType {
        EMPTY, SCANED
    }

    public enum ScanType {
        VIRUS, PRIVATE, GARBAGE
    }

    /**
     * Constant names are used as they stand, including the mixed case of SLOT_RESULT_Full_SCREEN;
     * only the string values travel with data.
     */
    public static class AD_SLOT_NAME {
        public static final String SLOT_RESULT_ONE = "slot_result_one";
        public static final String SLOT_RESULT_Full_SCREEN = "slot_result_full_screen";
        public static final String SLOT_REAL_TIME_AD = "slot_real_time_ad";
        public static final String SLOT_SCREEN_AD_ONE = "slot_screen_ad_one";
        public static final String SLOT_POP_AD = "slot_pop_ad";
        public static final String SLOT_PRIVACY_DETAIL = "slot_privacy_detail";
    }

    public static class AppPrefKey {
        public static final String APP_SCAN_TIME = "app_scan_time";
        public static final String APP_SCAN_JUNK_TIME = "app_scan_junk_time";
        public static final String APP_SCAN_VIRUS_TIME = "app_scan_virus_time";
    }

    /**
     * INTNT_TYPE and the six type_ strings are all distinct, so a receiver can tell the cases
     * apart with equals or a switch.
     */
    public static class IntentAction {
        public static final String INTNT_TYPE = "intent_type";
        public static final String INTNT_TYPE_CARD_CLICK = "type_card_click";
        public static final String INTNT_TYPE_RESCAN = "type_rescan";
        public static final String INTNT_TYPE_SCORE_DIALOG = "type_score_dialog";
        public static final String INTNT_TYPE_OPEN_APPLOCKER = "type_open_applocker";
        public static final String INTNT_TYPE_OPEN_APPLOCKER_SNOOPER = "type_open_applocker_snooper";
        public static final String INTNT_TYPE_OPEN_CLOSE_LOGO = "type_open_close_logo";
    }

    public static class Params {
        public static final String PARAMS_QUESTION_NUM = "params_question_num";
    }

    public static class Photo {
        /**
         * IMAGE_FROM_RECYELER's name and its string are spelled differently; lookups must go
         * through the constant, not a retyped literal.
         */
        public static final String IMAGE_URI = "image_uri";
        public static final String IMAGE_URI_POSITION = "image_uri_position";
        public static final String IMAGE_FROM_RECYELER = "image_from_recycler";
    }

    /**
     * Each key string is unique within this class, so two settings can never share a stored slot.
     */
    public static class Pref {
        public static final String IS_FIRST_LAUNCH = "is_first_launch";
        public static final String IS_FIRST_LAUNCH_MAIN = "is_first_launch_main";
        public static final String FIRST_LAUNCH_TIME = "first_launch_time";
        public static final String FIRST_SCAN_TIME = "first_scan_time";
        public static final String IS_ALREADY_SCORE = "is_already_score";
        public static final String SCORE_TIME = "score_time";
        public static final String PROMOTE_AD_TIME_STEP = "promote_ad_time_step";
        public static final String SCREEN_AD_SHOW_TIME = "screen_ad_show_time";
    }

    public static class ProcessKey {
        public static final String ProcessType = "process_type";
        public static final String ProcessTypeSource = "process_type_source";
        /**
         * This String has the same name as the enum Constant.DoneWithType; where a simple name
         * could mean either, Java picks the field, so code inside ProcessKey must write
         * Constant.DoneWithType to reach the enum.
         */
        public static final String DoneWithType = "done_with_type";

        /**
         * Values run from 1 to 13 with no gaps and no 0, so the usual 0 default of an absent int
         * extra never matches a real source; a new source should take 14 to stay unique.
         */
        public static class ProcessTypeFromSource {
            public static final int fromhome = 1;
            public static final int fromsidebar = 2;
            public static final int fromHomeCard = 3;
            public static final int fromFunctionCard = 4;
            public static final int fromGeneralCard = 5;
            public static final int fromDialog = 6;
            public static final int frompush = 7;
            public static final int persistPush = 8;
            public static final int fromResultCard = 9;
            public static final int fromResultCommonCard = 10;
            public static final int fromResultRescan = 11;
            public static final int fromScanResultUsageCard = 12;
            public static final int fromHomeTipDilog = 13;
        }

        public static class Battery {
            public static final String BatteryScanType = "battery_scan_type";
            public static final String SaveTimeHour = "battery_save_time_hour";
            public static final String SaveTimeMinute = "battery_save_time_minute";
            public static final String PhoneTimeOn = "battery_phone_time_on";
            public static final String WifiTimeOn = "battery_wifi_time_on";
            public static final String VidioTimeOn = "battery_video_time_on";
        }

        public static class PhoneBoost {
            public static final String CleanSpace = "phone_boost_clean_space";
            public static final String UseMemory = "phone_boost_use_memory";
        }

        public static class Booster {
            public static final String CleanSpace = "booster_clean_space";
        }

        public static class CpuClean {
            public static final String CPUTempRature = "cpu_temperature";
            public static final String CPUDropedTempRature = "cpu_dropped_temperature";
        }

        public static class PrivacyClean {
            public static final String CleanCount = "privacy_clean_count";
        }
    }

    /**
     * Each tag is a distinct lowercase string; USEAGE's value is "usage".
     */
    public static class ResultType {
        public static final String PROTECTION = "protection";
        public static final String TROJAN = "trojan";
        public static final String TROJAN_FILE = "trojan_file";
        public static final String USEAGE = "usage";
        public static final String APPLOCK_ONE = "applock_one";
        public static final String APPLOCK_TWO = "applock_two";
        public static final String VULNERABILITY = "vulnerability";
        public static final String PRIVACY = "privacy";
        public static final String BROWSING = "browsing";
        public static final String SEARCH = "search";
        public static final String CLIPBOARD = "clipboard";
        public static final String GARBAGE = "garbage";
        public static final String VIRUS = "virus";
        public static final String PERMISSION = "permission";
    }

    public static class WiFiConstants {
        /**
         * AccessPoint.setWifiType stores one of these two values.
         */
        public enum WifiType {
            OPEN_WIFI, PASSWORD_WIFI
        }
    }
}
