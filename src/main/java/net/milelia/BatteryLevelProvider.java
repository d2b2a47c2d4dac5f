/*
 * Gives the battery charge as a fraction by dividing the level from BatteryStats.getBatteryInfo by
 * its scale. One shared instance keeps the Context from the first getInstance call.
 */
package net.milelia;

import android.content.Context;

public class BatteryLevelProvider {


    private static BatteryLevelProvider instance = null;

    public BatteryLevelProvider(Context context) {
        this.context = context;
    }
    public static BatteryLevelProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryLevelProvider(context);
        }
        return instance;
    }
    private Context context;

    public float getBatteryLevel() {

        BatteryInfo batteryInfo = BatteryStats.getBatteryInfo(context);
        // The division is done in double, so a level of 45 and a scale of 100 give 0.45.
        float level = (float)((double)batteryInfo.getLevel() / batteryInfo.getScale());
        return level;
    }
}
