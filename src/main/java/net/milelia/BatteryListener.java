package net.milelia;

import java.util.List;

/** Receives the apps that keep running in the background and use the battery. */
public interface BatteryListener {

    void onAppsLoaded(List<AppInfo2> apps);
}
