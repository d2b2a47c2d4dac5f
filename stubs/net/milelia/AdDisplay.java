// Stand-in for the ad network SDK's full-screen ad display.
package net.milelia;

import android.app.Activity;
import android.content.Context;

public class AdDisplay {
    private static AdDisplay instance;

    public static AdDisplay getInstance(Context c) {
        if (instance == null) instance = new AdDisplay();
        return instance;
    }

    public void show(AdItem ad, Activity activity) {
    }
}
