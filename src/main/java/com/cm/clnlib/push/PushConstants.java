/*
 * Groups string constants into nested holder classes: notification names, push types, statistic
 * event names, install rule names, and tip and scene keys. Several values repeat across groups,
 * such as battery and junk in both PushName and PushType. The holder class a constant comes from,
 * not its text, tells the groups apart.
 */
package com.cm.clnlib.push;

/** Push names, push rule names and statistic names; rule names match the push config. */
public class PushConstants {

    public static class PushName {
        public static final String BATTERY = "battery";
        public static final String TEMPERATURE = "temperature";
        public static final String JUNK = "junk";
        public static final String NOTIFICATION = "notification";
        public static final String LOCK = "lock";
        public static final String DEEP_CLEAN = "deep_clean";
        public static final String BATTERY_CHARGING = "battery_charging";
        public static final String BATTERY_SAVE = "battery_save";
    }

    public static class PushType {
        public static final String BATTERY = "battery";
        public static final String CLEAN = "clean";
        public static final String JUNK = "junk";
        public static final String SECURITY = "security";
        public static final String STORAGE = "storage";
        public static final String PASSIVE = "passive";
        public static final String CONFIGURED = "configured";
        public static final String NOTIFY_CHECK = "notify_check";
        public static final String RESCAN = "rescan";
        public static final String FOLLOW_UP_RESCAN = "follow_up_rescan";
        public static final String CONDITIONAL_RESCAN = "conditional_rescan";
    }

    public static class StatName {
        /**
         * Each StatName value is the matching PushType value with a push_ prefix; for example,
         * rescan becomes push_rescan. Keep the two in step when adding a type.
         */
        public static final String BATTERY = "push_battery";
        public static final String CLEAN = "push_clean";
        public static final String JUNK = "push_junk";
        public static final String SECURITY = "push_security";
        public static final String STORAGE = "push_storage";
        public static final String NOTIFY_CHECK = "push_notify_check";
        public static final String RESCAN = "push_rescan";
        public static final String FOLLOW_UP_RESCAN = "push_follow_up_rescan";
        public static final String CONDITIONAL_RESCAN = "push_conditional_rescan";
    }

    public static class Rule {
        /**
         * A rename here must also be made in the config, or the rule is no longer found by name.
         */
        public static final String NEW_INSTALL_SAFE = "new_install_safe";
        public static final String NEW_INSTALL_RISK = "new_install_risk";
    }

    public static class TipType {
        public static final String TOAST = "toast";
    }

    public static class TipScene {
        public static final String MAIN = "main";
    }

    public static class Scene {
        public static final String HOME_KEY = "home_key";
    }
}
