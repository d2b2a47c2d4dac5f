/*
 * Analytics event name strings, grouped in nested classes by screen or feature, so callers pass
 * shared constants instead of literals.
 */
package net.milelia;

/** Analytics event names. */
public class ReportKeys {

    /**
     * These are the battery screen events: selection shown, accessibility dialog, setting saved,
     * and special handling.
     */
    public static class Battery {
        public static final String SELECT_SHOW = "battery_select_show";
        public static final String ACCESSIBILITY_DIALOG = "battery_accessibility_dialog";
        public static final String SAVE_SETTING = "battery_save_setting";
        /**
         * Field names mix constant and camelCase styles across the groups; only the string value
         * is the event name.
         */
        public static final String specialHandling = "battery_special_handling";
    }

    public static class Category {
        public static final String PROCESS_LIST = "process_list";
    }

    public static class Events {
        public static final String junkClean = "junk_clean";
    }

    /**
     * These two name states, not screens: whether accessibility and the overlay are on.
     */
    public static class NavKeys {
        public static final String accessibilityState = "accessibility_state";
        public static final String overlayState = "overlay_state";
    }

    public static class Page {
        public static final String CPU_COOL = "page_cpu_cool";
    }

    public static class Permission {
        public static final String ENTER = "permission_enter";
    }

    public static class PopEvent {
        public static final String show = "pop_show";
    }

    public static class PrivacyDetail {
        public static final String PAGE_SHOW = "privacy_detail_show";
        public static final String ACTION_CLICK = "privacy_detail_click";
    }

    public static class Screen {
        public static final String PROCESS_INFO = "screen_process_info";
    }
}
