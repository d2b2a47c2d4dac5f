package com.mp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Quarter of a wheel turning around the view's bottom-left corner, one sector per page. Page p
 * sits at degree -p * getAngle(). A tap on the hub (the inner quarter of the radius) expands or
 * collapses the wheel.
 */
public class WheelView extends View implements View.OnTouchListener {
    private static final int PAGE_COUNT = 4;
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int page;
    private float degree;
    private boolean expanded;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return PAGE_COUNT;
    }

    public float getAngle() {
        return 360f / PAGE_COUNT;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public float degreeOfPage(int page) {
        return -page * getAngle();
    }

    public float degreeToPage(int page, float fromDegree) {
        return degreeOfPage(page) - fromDegree;
    }

    public float degreeToNext(float fromDegree) {
        return degreeOfPage(page + 1) - fromDegree;
    }

    public float degreeToPrevious(float fromDegree) {
        return degreeOfPage(page - 1) - fromDegree;
    }

    public void setPage(int page) {
        this.page = page;
        setDegree(degreeOfPage(page));
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
        animate().scaleX(1f).scaleY(1f);
    }

    public void reset() {
        collapse();
        setPage(0);
    }

    /**
     * Scales from the corner the wheel turns around.
     */
    public void setup() {
        setPivotX(0);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setPivotY(bottom - top);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        if (event.getAction() != MotionEvent.ACTION_UP
                || Math.hypot(event.getX(), getHeight() - event.getY()) > radius) {
            return false;
        }
        expanded = !expanded;
        animate().scaleX(expanded ? 1.2f : 1f).scaleY(expanded ? 1.2f : 1f);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight());
        float bottom = getHeight();
        for (int i = 0; i < PAGE_COUNT; i++) {
            paint.setColor(COLORS[i]);
            // Page i's sector is centred on -45 degrees (the middle of the visible quarter) when
            // the wheel is at its degree.
            canvas.drawArc(-radius, bottom - radius, radius, bottom + radius,
                    -45 - getAngle() / 2 + i * getAngle() + degree, getAngle(), true, paint);
        }
    }
}
