package net.lib;

import android.content.Context;

import com.ralvatia.lck.Iterface.ILockerCallBack;
import com.ralvatia.lck.service.LockerService;

/** Entry of the app lock at start-up: starts LockerService when the lock is on. */
public class LockerManager {
    private static final LockerManager instance = new LockerManager();

    public static LockerManager getInstance() {
        return instance;
    }

    public void init(Context context, String productId, int smallLogo, int icon, int largeIcon, String appName,
                     Class homeActivity, Class lockerActivity, String channel, ILockerCallBack callBack) {
        LockerService.start(context, null, null);
    }
}
