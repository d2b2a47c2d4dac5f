package core.service.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.valbelix.sty.entity.EventBusEvent;

import net.milelia.BatteryCleanState;
import net.milelia.EventDispatcher;

/**
 * This app's accessibility service. While BatteryCleanWindow is stopping apps, it presses Force
 * stop on the system app-details screen that the window opened, confirms the dialog, and posts the
 * StopAppEvent that moves the window on to the next app.
 */
public class ForceStopService extends AccessibilityService {
    // The Force stop button of the details screen across Settings versions.
    private static final String[] FORCE_STOP_IDS = {"com.android.settings:id/force_stop_button",
            "com.android.settings:id/right_button", "com.android.settings:id/button3"};
    /** Force stop was pressed and its confirm dialog is awaited, so each app is confirmed once. */
    private boolean pressed;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null || !BatteryCleanState.getInstance().isActive()) {
            return;
        }
        AccessibilityNodeInfo confirm = find(root, "android:id/button1");
        if (pressed && confirm != null) {
            pressed = false;
            confirm.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            // Any result but 1001, -1001 and -1003 moves the window on.
            EventDispatcher.getInstance().post(new EventBusEvent.StopAppEvent(0));
            return;
        }
        for (String id : FORCE_STOP_IDS) {
            AccessibilityNodeInfo forceStop = find(root, id);
            if (forceStop != null && forceStop.isEnabled()) {
                pressed = forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return;
            }
        }
    }

    /** Walks the window content for the node with this view id. */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String id) {
        if (id.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
