/*
 * Draws a pinned group header over an ExpandableListView and lets taps on that header collapse or
 * expand the group at the top of the list. The view registers itself as its own scroll and
 * group-click listener, so each scroll calls updateHeader. updateHeader asks the adapter for a
 * pinned state and then hides, shows, shifts or fades the header. onMeasure sizes the header,
 * onLayout resets its position when the state changes, and dispatchDraw paints it after the rows
 * so it sits on top. The adapter given to setAdapter must also implement PinnedHeaderAdapter,
 * which keeps each group's open state through setGroupState and getGroupState. No header appears
 * until setHeaderView is called.
 */
package com.valbelix.sty.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fey.power.smart.booster.R;

/**
 * Extends {@link ExpandableListView} providing sticky header functionality
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
    /**
     * Interface that pinned header adapter should implement
     */
    public interface PinnedHeaderAdapter {

        /**
         * Returns the pinned header state for the given position
         */
        public int getPinnedState(int groupPosition, int childPosition);

        /**
         * Called upon header configuration
         */
        void configureHeader(View header, int groupPosition);

        /**
         * Set header alpha
         */
        void setHeaderAlpha(View header, int groupPosition, int childPosition, int alpha);

        /**
         * Set group state
         */
        void setGroupState(int groupPosition, int state);

        /**
         * get Group State
         */
        int getGroupState(int groupPosition);
    }

    /**
     * Measured header size, set in onMeasure. It is used both as the layout box and as the hit box
     * for header taps.
     */
    private int            headerWidth;
    private int            headerHeight;
    /**
     * Set by updateHeader and suppressHeader. It decides both whether dispatchDraw paints the
     * header and whether dispatchTouchEvent intercepts taps.
     */
    private boolean        headerVisible;
    /**
     * Where the last ACTION_DOWN landed while the header was visible. ACTION_UP compares its own
     * position against these values.
     */
    private float          downX;
    private float          downY;
    private PinnedHeaderAdapter    headerAdapter;
    private View           headerView;
    /**
     * In the fling-state branch of updateHeader, true hides the header and false shows it.
     * headerSuppressed overrides both cases.
     */
    private boolean        stickyEnabled = true;
    /**
     * Set only by suppressHeader and never cleared in this class, so after that call the fling
     * branch always leaves the header hidden.
     */
    private boolean        headerSuppressed = false;
    /**
     * Width of a strip at the header's right edge, read from a dimension resource in
     * setHeaderView. Taps inside the strip rebind the header instead of toggling the group.
     */
    private int            headerRightLength = 0;
    /**
     * The pinned state seen at the previous layout. It starts at -1 so that, unless the adapter
     * itself returns -1, the first layout with an adapter re-lays out the header.
     */
    private int            lastState = -1;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * The view is its own scroll and group-click listener. A caller that sets a different listener
     * replaces this one, which stops the header updates or the group toggling below.
     */
    private void init() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * Asks the adapter to rebind the header for the group that owns the first visible row.
     * getExpandableListPosition turns the flat row index into a packed group and child value.
     */
    private void refreshHeader() {
        final long objPackedPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(objPackedPos);
        headerAdapter.configureHeader(headerView, groupPosition);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps are intercepted only while the header shows. Otherwise every event goes straight to
        // the list.
        if (headerVisible) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A press inside the header's box is consumed, so the row underneath does not
                // react to it. Presses outside the box pass through to the list.
                if (downX > headerWidth || downY > headerHeight) {
                    return super.dispatchTouchEvent(ev);
                }
                else {
                    return true;
                }

            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                float dx = Math.abs(upX - downX);
                float dy = Math.abs(upY - downY);
                // Treated as a tap only if both the press and the release are inside the header
                // and the finger moved less than the header's size on each axis.
                if (downX > headerWidth || downY > headerHeight || upX > headerWidth || upY > headerHeight || dx > headerWidth || dy > headerHeight) {
                    return super.dispatchTouchEvent(ev);
                }
                else {
                    // A tap whose press and release both fall in the right strip only rebinds the
                    // header. With headerWidth 1080 and headerRightLength 120, for example, that
                    // strip starts at x = 960. Any other tap on the header toggles the group.
                    if (downX >= (headerWidth - headerRightLength) && upX >= (headerWidth - headerRightLength)) {
                        if (headerView != null) {
                            refreshHeader();
                        }
                        return true;
                    }
                    else {
                        if (headerView != null) {
                            toggleGroup();
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hide the pinned header. Once called, the header also stays hidden
     * while it is being pushed out by the next group.
     */
    public void suppressHeader() {
        headerSuppressed = true;
        headerVisible = false;
        requestLayout();
    }

    /**
     * Update position and state of the pinned header. Header is made visible
     * if needed, it's position is also advanced and/or faded to imitate
     * scrolling from one group to another.
     *
     * @param groupPosition
     */
    public void updateHeader(int groupPosition, int childPosition) {
        // it is possible, that we are finding pinned header item at the first time;
        if (headerView == null) {
            return;
        }

        // this can happen, if we are updating pinned header before adapter is initialized;
        if (headerAdapter == null || ((ExpandableListAdapter)headerAdapter).getGroupCount() == 0) {
            return;
        }

        // obtaining state for header based on a given group position and state of a child
        int pinnedState = headerAdapter.getPinnedState(groupPosition, childPosition);

        // The adapter's state is matched against the scroll-state constants 0, 1 and 2. 0 hides
        // the header, 1 shows it fully opaque at the top, and 2 shifts and fades it. Any other
        // value leaves visibility unchanged.
        switch (pinnedState) {

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                headerVisible = false;
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                headerAdapter
                        .setHeaderAlpha(headerView, groupPosition, childPosition, 255);
                // layout header to it's default top-left position
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case OnScrollListener.SCROLL_STATE_FLING:
                // The bottom edge of the topmost visible row, in list coordinates, decides how far
                // the header is pushed up.
                View firstChild = getChildAt(0);
                int bottom = firstChild.getBottom();
                // This local shadows the field of the same name. It holds the header's laid-out
                // height, while this.headerHeight further down is the measured height.
                int headerHeight = headerView.getHeight();

                // compute the alpha
                int headerMoveY = 0;
                int alpha = 0xFF;
                if (bottom < headerHeight) {
                    // The expression reduces to 0xFF * bottom / headerHeight. With a header height
                    // of 100 and a bottom of 40, alpha is 255 * 40 / 100 = 102 and headerMoveY is
                    // -60, so the header is drawn 60 pixels above the top and partly faded.
                    alpha = 0xFF * (headerHeight + (bottom - headerHeight)) / headerHeight;
                    headerMoveY = bottom - headerHeight;
                }

                // update the header view
                headerAdapter.setHeaderAlpha(headerView, groupPosition, childPosition, alpha);

                // layout is called only when the top edge actually moves, so scroll callbacks that
                // change nothing do not lay out the header again.
                if (headerView.getTop() != headerMoveY) {
                    headerView.layout(0, headerMoveY, headerWidth, this.headerHeight + headerMoveY);
                }
                if (stickyEnabled) {
                    headerVisible = false;
                }
                else {
                    headerVisible = true;
                }
                if (headerSuppressed) {
                    headerVisible = false;
                }
                break;
        }
    }

    public void setStickyEnabled(boolean enable) {
        stickyEnabled = enable;
    }

    /**
     * Acts on the group that owns the first visible row. The first if/else copies its real
     * expanded state into the adapter, with 1 for expanded and 0 for collapsed. The second then
     * flips it: an expanded group collapses and is recorded as 0, and a collapsed group expands
     * and is recorded as 1. setSelectedGroup then moves the list to that group.
     */
    public void toggleGroup() {
        final long objPackedPos = getExpandableListPosition(getFirstVisiblePosition());
        final int groupPosition = getPackedPositionGroup(objPackedPos);
        if (this.isGroupExpanded(groupPosition)) {
            headerAdapter.setGroupState(groupPosition, 1);
        }
        else {
            headerAdapter.setGroupState(groupPosition, 0);
        }
        if (headerAdapter.getGroupState(groupPosition) == 1) {
            collapseGroup(groupPosition);
            headerAdapter.setGroupState(groupPosition, 0);
        }
        else {
            expandGroup(groupPosition);
            headerAdapter.setGroupState(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);
    }

    /**
     * Toggles based on the adapter's stored state rather than isGroupExpanded, so the adapter must
     * start each group at 0 or 1 and keep that value in step. With any other state the click
     * changes nothing. Returning true marks the click as handled, so the list's own toggle does
     * not also run.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int pos, long id) {
        if (headerAdapter.getGroupState(pos) == 0) {
            headerAdapter.setGroupState(pos, 1);
            parent.expandGroup(pos);
        }
        else if (headerAdapter.getGroupState(pos) == 1) {
            headerAdapter.setGroupState(pos, 0);
            parent.collapseGroup(pos);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any exception from the list's layout or from the adapter is caught and dropped. A
        // failure here leaves the header as it was instead of ending the layout pass with an
        // error.
        try {
            super.onLayout(changed, l, t, r, b);
            if (headerAdapter != null) {
                final long objPackedPos = getExpandableListPosition(getFirstVisiblePosition());
                final int groupPosition = getPackedPositionGroup(objPackedPos);
                final int childPosition = getPackedPositionChild(objPackedPos);
                int nowState = headerAdapter.getPinnedState(groupPosition, childPosition);
                if (headerView != null && headerAdapter != null) {
                    // When the pinned state changes, the header goes back to its top-left box, so
                    // an offset left by the fling branch does not carry over into another state.
                    if (nowState != lastState) {
                        lastState = nowState;
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                }
                updateHeader(groupPosition, childPosition);
            }
        }
        catch (Exception e) {

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // measureChild sizes the header against the list's own measure specs even though the
            // header is not a child. Until a header is set, headerWidth and headerHeight stay 0.
            if (headerView != null) {
                measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
                headerWidth = headerView.getMeasuredWidth();
                headerHeight = headerView.getMeasuredHeight();
            }
        }
        catch (Exception e) {

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is a flat index over both group and child rows, so it is unpacked
        // first. For a group row, the child part is -1.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = getPackedPositionGroup(flatPos);
        int childPosition = getPackedPositionChild(flatPos);
        updateHeader(groupPosition, childPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException unless the adapter also implements
        // PinnedHeaderAdapter.
        headerAdapter = (PinnedHeaderAdapter)adapter;
    }

    public void setHeaderView(View v) {
        headerView = v;
        // Read from resources only here, so the strip width is refreshed only when a header view
        // is set.
        headerRightLength = (int)this.getResources().getDimension(R.dimen.clean_check_right_length);
        // Unqualified LayoutParams resolves to the inherited AbsListView.LayoutParams. Width
        // matches the parent and height wraps the content, and measureChild uses these values for
        // the header.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        if (headerView != null) {
            // A fading-edge length of zero turns off the list's edge fade.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
}
