/*
 * FrameLayout row whose first layout child is the content; every other visible child is lined up
 * leftward from the right edge beneath it. Only the content moves, through its translation X
 * between minus the menu width and zero; setOffset clamps that range, and open and close are its
 * two ends. The nested OnSwipeItemTouchListener, registered on a RecyclerView, picks the touched
 * row on touch down, takes over horizontal drags past the touch slop, moves the row with the
 * finger, and on release snaps it open or closed at the half-way point. It remembers the row it
 * opened last and closes that row when a touch lands elsewhere.
 */
package com.prideren.leparent.widget.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List row whose first child is the content and whose other children are a menu laid along the
 * right edge under it. Swiping the content left (through OnSwipeItemTouchListener on the
 * RecyclerView) uncovers the menu; swiping back, or touching another row, covers it again.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only in onFinishInflate, so a row built in code without inflation has no content, and
     * every offset call does nothing.
     */
    private View content;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Drawn last, so it covers the menu.
            content = getChildAt(0);
            content.bringToFront();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Menu children side by side, ending at the right edge.
        int x = getWidth() - getPaddingRight();
        // Walks from the last child back. Because content was moved to the end, the first menu
        // child ends up leftmost: menus of 80 and then 60 pixels in a 400-pixel row land at
        // 260..340 and 340..400.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != content && child.getVisibility() != GONE) {
                // Top and bottom are kept from the FrameLayout pass; only the horizontal position
                // is replaced.
                child.layout(x - child.getMeasuredWidth(), child.getTop(), x, child.getBottom());
                x -= child.getMeasuredWidth();
            }
        }
    }

    public int getMenuWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content && child.getVisibility() != GONE) {
                // Uses laid-out widths, so before the first layout this sum is 0 and open() has
                // nothing to uncover.
                width += child.getWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // Any leftward offset counts as open, even a row that is only partly dragged.
        return content != null && content.getTranslationX() < 0;
    }

    public void open() {
        setOffset(-getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    float contentOffset() {
        return content == null ? 0 : content.getTranslationX();
    }

    void setOffset(float offset) {
        if (content != null) {
            // Clamps to [-menu width, 0]: with a 140-pixel menu, -200 becomes -140 and 30 becomes
            // 0, so the content never slides right or past the menu.
            content.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, offset)));
        }
    }

    /**
     * Passes horizontal swipes on SwipeItemLayout rows of a RecyclerView to the row, and closes an
     * open row when another touch begins.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * The row under the current gesture's down point, or null when that point is not on a
         * SwipeItemLayout.
         */
        private SwipeItemLayout touched;
        /**
         * The row left open by the last release; only rows opened through this listener are
         * tracked here.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        /**
         * The content offset at touch down, so a drag that starts on an open row continues from
         * its open position.
         */
        private float startOffset;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    // A down anywhere else while a row is open closes that row and intercepts the
                    // gesture. The rest of the gesture then goes to onTouchEvent, which ignores it
                    // because dragging is false, so the tap never reaches the row below.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        return true;
                    }
                    startOffset = touched == null ? 0 : touched.contentOffset();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only on a swipe row, past the slop and more horizontal than
                    // vertical. For example, with a slop of 24, dx 30 with dy 10 starts a drag,
                    // but dx 30 with dy 40 does not.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Asks the RecyclerView's parents not to intercept the rest of this
                        // gesture.
                        rv.requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning true once dragging starts sends the following events of this
                    // gesture to onTouchEvent.
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!dragging || touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The offset follows the finger from the starting offset; setOffset clamps the
                    // result.
                    touched.setOffset(startOffset + e.getX() - downX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Snaps at half the menu width: with a 140-pixel menu, an offset of -80 opens
                    // fully and -60 closes.
                    if (touched.contentOffset() < -touched.getMenuWidth() / 2f) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
