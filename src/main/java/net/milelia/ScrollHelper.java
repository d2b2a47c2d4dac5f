/*
 * Gives how far the list has scrolled past its first row, from 0 to 1.
 */
package net.milelia;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollHelper {
    public static float getScrollRatio(Activity activity, RecyclerView recyclerView) {
        View first = recyclerView.getChildAt(0);
        if (first == null || first.getHeight() == 0) {
            return 0f;
        }
        if (recyclerView.getChildAdapterPosition(first) > 0) {
            return 1f;
        }
        // E.g. a 200 px first row with its top at -50 gives 0.25. Once a later row is first, the
        // result is 1.
        return -first.getTop() / (float) first.getHeight();
    }
}
