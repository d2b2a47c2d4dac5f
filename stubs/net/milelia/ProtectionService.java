// Stand-in for the real-time protection SDK's background service: logs that it was stopped.
package net.milelia;

import android.util.Log;

public class ProtectionService {
    private static ProtectionService instance;

    public static synchronized ProtectionService getInstance() {
        if (instance == null) {
            instance = new ProtectionService();
        }
        return instance;
    }

    public void stop() {
        Log.i("ProtectionService", "stop");
    }
}
