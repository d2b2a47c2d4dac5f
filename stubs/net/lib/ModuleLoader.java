// Stand-in for the SDK module loader: each module init is logged and does nothing else.
package net.lib;

import android.content.Context;

public class ModuleLoader {
    public static class Options {
    }

    public static class Builder {
        public Builder setLaunchActivity(Class<?> c) {
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            return this;
        }
    }

    public static void setDebugMode(Context c, boolean debug) {
    }

    public static Builder newBuilder(Context c) {
        return new Builder();
    }

    public static Options createOptions(Context c, Builder b) {
        return new Options();
    }

    public static void initCoreModule(Context c, Options o) {
        TrackerManager.send("module_init", "core");
    }

    public static void initPushModule(Context c, Options o) {
        TrackerManager.send("module_init", "push");
    }

    public static void initAdModule(Context c, Options o) {
        TrackerManager.send("module_init", "ad");
    }

    public static void initStatsModule(Context c, Options o) {
        TrackerManager.send("module_init", "stats");
    }

    public static void initLockerModule(Context c, Options o) {
        TrackerManager.send("module_init", "locker");
    }

    public static void initCleanModule(Context c, Options o) {
        TrackerManager.send("module_init", "clean");
    }

    public static void initBoostModule(Context c, Options o) {
        TrackerManager.send("module_init", "boost");
    }

    public static void initBatteryModule(Context c, Options o) {
        TrackerManager.send("module_init", "battery");
    }

    public static void initNotifyModule(Context c, Options o) {
        TrackerManager.send("module_init", "notify");
    }

    public static void initUpdateModule(Context c, Options o) {
        TrackerManager.send("module_init", "update");
    }

    public static void initCoolerModule(Context c, Options o) {
        TrackerManager.send("module_init", "cooler");
    }

    public static void initWifiModule(Context c, Options o) {
        TrackerManager.send("module_init", "wifi");
    }
}
