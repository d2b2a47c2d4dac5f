/*
 * Places page-title children on a quarter circle around the bottom-left corner and turns them by a
 * degree offset, placing them again whenever the degree changes or layout runs. setPage marks one
 * child selected and turns the arc so that page sits mid-quarter. Placement uses translation only,
 * so it needs a measured size. The click listener has to be set after the children exist.
 */
package com.srh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page titles (the child views) on an arc around the bottom-left corner. Page p is at the middle
 * of the quarter when the degree is p * getAngle(); it turns against the wheel. Tapping a title
 * reports its page.
 */
public class PageList extends FrameLayout {
    private float degree;

    public PageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getAngle() {
        // Each child gets an equal slice of 90 degrees, so four children give 22.5 each; Math.max
        // keeps an empty list from dividing by zero.
        return 90f / Math.max(1, getChildCount());
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
        placeChildren();
    }

    public void setPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
        }
        setDegree(page * getAngle());
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, so it follows the child's current
                    // position.
                    listener.onItemClick(PageList.this, indexOfChild(v));
                }
            });
        }
    }

    private void placeChildren() {
        // The radius is three quarters of the shorter side.
        float radius = Math.min(getWidth(), getHeight()) * 0.75f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits at 45 - i*angle + degree degrees from the x axis; with 4 children and
            // setPage(1) (degree 22.5), child 1 lands at 45 - 22.5 + 22.5 = 45, the middle of the
            // quarter.
            double angle = Math.toRadians(45 - i * getAngle() + degree);
            child.setTranslationX((float) (radius * Math.cos(angle)) - child.getWidth() / 2f);
            // Y is measured up from the bottom edge, and both axes subtract half the child's size
            // so the child is centred on its point.
            child.setTranslationY(getHeight() - (float) (radius * Math.sin(angle)) - child.getHeight() / 2f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are only valid after layout, so the placement is redone here.
        placeChildren();
    }

    public interface ItemClickListener {
        void onItemClick(ViewGroup parent, int page);
    }
}
