package net.milelia;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/** The overlay panel's window: cards fade into the container; closing removes the panel window. */
public class PanelHelper {
    public static void prepare(ViewGroup container) {
        container.setLayoutTransition(new LayoutTransition());
    }

    public static void release(View root) {
        if (root != null && root.isAttachedToWindow()) {
            ((WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(root);
        }
    }
}
