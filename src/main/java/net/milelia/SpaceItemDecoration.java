/*
 * Adds fixed spacing around each RecyclerView item: the horizontal gap on the left and right, and
 * the vertical gap on the top and bottom. The second-to-last item gets five times the top gap. For
 * example, with v = 8 and 4 items, position 2 gets a top of 40. The adapter must be set, because
 * its count is read on every call.
 */
package net.milelia;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView Item间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpace;
    private int horizontalSpace;

    public SpaceItemDecoration(int v, int h) {
        this.verticalSpace = v;
        this.horizontalSpace = h;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.bottom = verticalSpace;

        // parent.getChildAdapterPosition(view) 为取出item所在的下标（position）
        outRect.top = verticalSpace;
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2) {
            // 倒数第二项加大顶部间隔
            outRect.top = verticalSpace * 5;
        }
    }
}
