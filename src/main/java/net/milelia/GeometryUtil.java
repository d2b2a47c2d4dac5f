/*
 * Index-wrapping and point geometry helpers for circular layouts and touch handling.
 */
package net.milelia;

import android.graphics.PointF;

public class GeometryUtil {
    public static int nextIndex(int i, int count) {
        // Wraps past the end, so i=4 with count=5 gives 0. A count of 0 throws
        // ArithmeticException.
        return (i + 1) % count;
    }

    public static int previousIndex(int i, int count) {
        // Adding count keeps the result non-negative, so i=0 with count=5 gives 4.
        return (i - 1 + count) % count;
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    public static float angle(PointF center, PointF p) {
        // Returns degrees in the range -180 to 180. Because screen y grows downward, positive
        // angles go clockwise.
        return (float) Math.toDegrees(Math.atan2(p.y - center.y, p.x - center.x));
    }

    public static boolean isWithinDistance(PointF a, PointF b, int slop) {
        return distance(a, b) <= slop;
    }
}
