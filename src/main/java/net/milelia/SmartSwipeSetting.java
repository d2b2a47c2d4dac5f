package net.milelia;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelrevel.menu.WheelMenuView;

import app.booster.BoosterApp;
import overlay.util.check.perm.OverlayChecker;

/**
 * The settings hub's "Smart swipe" switch. While it is on (and overlays are allowed) a thin strip
 * lies on the screen's left edge over the running app; a swipe in from it shows HomePanel as a
 * full-screen overlay, and the strip takes the next swipe once the panel has closed.
 */
public class SmartSwipeSetting {
    private static View edge;

    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("smart_swipe", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("smart_swipe", enabled);
        apply();
    }

    /** Adds the edge strip when the switch is on, removes it when off. */
    public static void apply() {
        final WindowManager windowManager = (WindowManager) BoosterApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (isEnabled() && edge == null && OverlayChecker.isAllowed()) {
            edge = new View(BoosterApp.getAppContext());
            edge.setOnTouchListener(new View.OnTouchListener() {
                private float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getRawX() - downX > DensityUtils.dpToPx(40)
                            && !HomePanel.getInstance().isShowing()) {
                        edge.setVisibility(View.GONE);
                        windowManager.addView(HomePanel.getInstance().createView(new HomePanel.HomeCallback() {
                            @Override
                            public void onClosed() {
                                if (edge != null) edge.setVisibility(View.VISIBLE);
                            }
                        }), WheelMenuView.createLayoutParams());
                    }
                    return true;
                }
            });
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(DensityUtils.dpToPx(12), WindowManager.LayoutParams.MATCH_PARENT,
                    WindowUtil.getOverlayWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.LEFT;
            windowManager.addView(edge, lp);
        } else if (!isEnabled() && edge != null) {
            windowManager.removeView(edge);
            edge = null;
        }
    }
}
