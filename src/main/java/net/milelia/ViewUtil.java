/*
 * Layout helpers for the system status bar height, bottom-left or bottom-right placement of a view
 * inside a FrameLayout, and a view's offset within an ancestor.
 */
package net.milelia;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class ViewUtil {
    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name in the framework's resources, giving 0 when the platform
        // has no such resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setLeftAligned(View view, boolean left) {
        // The view's parent must be a FrameLayout, or the cast of its layout params throws.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | (left ? Gravity.LEFT : Gravity.RIGHT);
        view.setLayoutParams(lp);
    }

    public static boolean isLeftAligned(View view) {
        int gravity = ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
        // Any horizontal gravity other than RIGHT counts as left, including CENTER_HORIZONTAL or
        // none.
        return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT;
    }

    public static Point getRelativePosition(View ancestor, View view) {
        float x = 0;
        float y = 0;
        View current = view;
        // Sums getX and getY, which include translation, up the parent chain; if ancestor is not
        // above view, the loop runs to the root.
        while (current != null && current != ancestor) {
            x += current.getX();
            y += current.getY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        // Rounded to whole pixels; for example, 10.4 plus 5.3 gives 16.
        return new Point(Math.round(x), Math.round(y));
    }
}
