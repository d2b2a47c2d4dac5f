// Stand-in for the real-time protection SDK's on/off switch: logs the status it is given.
package net.milelia;

import android.util.Log;

public class SystemProtection {
    public static void setStatus(int status) {
        Log.i("SystemProtection", "status " + status);
    }
}
