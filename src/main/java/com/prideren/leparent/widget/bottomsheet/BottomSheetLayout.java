/*
 * Adds the sheet as the top child, above a full-size dim view when content touch is intercepted,
 * and places it only through translationY: 0 when expanded, height minus the peek amount when
 * peeked. The sheet's layout listener reapplies that whenever the sheet lays out, so a peeked
 * sheet keeps the same strip showing as its height changes. onInterceptTouchEvent records each
 * down and takes over a vertical move that began on the sheet and passed the touch slop;
 * onTouchEvent then drags the sheet and picks the next state on release. The dragging flag is
 * shared by both and keeps applyState from moving the sheet mid-drag.
 */
package com.prideren.leparent.widget.bottomsheet;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.prideren.leparent.R;

/**
 * Holds the page content (its children in the layout) and shows a sheet view from the bottom over
 * it. A sheet peeks (shows only its top peekSheetTranslation pixels) or expands (shows whole); with
 * no peek height set it always expands. Dragging the sheet down closes or peeks it, dragging a
 * peeked sheet up expands it. While the content touch is intercepted, a tap on the content closes
 * the sheet, and the content is dimmed if shouldDimContentView.
 */
public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PEEKED, EXPANDED
    }

    /**
     * Set to PEEKED or EXPANDED by showWithSheetView and to HIDDEN by dismissSheet, including a
     * release that dismisses.
     */
    private State state = State.HIDDEN;
    private View sheetView;
    /**
     * Lies between content and sheet; a tap on it closes the sheet.
     */
    private final View dimView;
    private boolean shouldDimContentView = true;
    private boolean interceptContentTouch = true;
    private boolean enableGesture = true;
    /**
     * Pixels of the sheet left showing when peeked; 0 or less means the sheet expands on show.
     */
    private float peekSheetTranslation;

    private final int touchSlop;
    private float downY;
    private float downTranslation;
    private boolean dragging;
    private boolean downInSheet;

    /**
     * Runs after each layout of the sheet, including its first, when its height becomes known.
     */
    private final OnLayoutChangeListener sheetLayoutListener =
            (v, l, t, r, b, ol, ot, or, ob) -> applyState();

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dimView = new View(context);
        dimView.setOnClickListener(v -> dismissSheet());
    }

    public void showWithSheetView(View view) {
        if (sheetView != null) {
            // One sheet at a time; the old one goes with its dim view.
            removeSheet();
        }
        // Flags are read only here, so their setters affect the next show, not a sheet already
        // showing.
        if (interceptContentTouch) {
            // Colour 0 is transparent, so without dimming the view still catches taps on the
            // content.
            dimView.setBackgroundColor(shouldDimContentView
                    ? ContextCompat.getColor(getContext(), R.color.widget_dim) : 0);
            addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        sheetView = view;
        // The sheet takes its own touches, so a tap on it does not reach the content below.
        view.setClickable(true);
        // Full width, own height, at the bottom; added after the dim view so it is drawn above it.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.addOnLayoutChangeListener(sheetLayoutListener);
        state = peekSheetTranslation > 0 ? State.PEEKED : State.EXPANDED;
        // Before its first layout the sheet's height is 0, so a peeked sheet gets translation 0
        // here; the layout listener sets the real value once it is measured.
        applyState();
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeSheet();
        }
        // Reported state becomes HIDDEN even when no sheet was showing.
        state = State.HIDDEN;
    }

    public void peekSheet() {
        // With no sheet, state is left unchanged.
        if (sheetView != null) {
            state = State.PEEKED;
            applyState();
        }
    }

    public void expandSheet() {
        if (sheetView != null) {
            state = State.EXPANDED;
            applyState();
        }
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    public void setShouldDimContentView(boolean shouldDimContentView) {
        this.shouldDimContentView = shouldDimContentView;
    }

    public void setInterceptContentTouch(boolean interceptContentTouch) {
        this.interceptContentTouch = interceptContentTouch;
    }

    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    public void setEnableGesture(boolean enableGesture) {
        this.enableGesture = enableGesture;
    }

    private void removeSheet() {
        sheetView.removeOnLayoutChangeListener(sheetLayoutListener);
        // Clears the drag or peek offset so the view starts from 0 if it is shown again.
        sheetView.setTranslationY(0);
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
    }

    /** Translation of the sheet for the state: a peeked sheet leaves peekSheetTranslation showing. */
    private float stateTranslation() {
        if (state == State.PEEKED) {
            // Height 600 with peek 200 gives 400, leaving the top 200 px visible; a peek taller
            // than the sheet gives 0, showing it whole.
            return Math.max(0, sheetView.getHeight() - peekSheetTranslation);
        }
        return 0;
    }

    private void applyState() {
        // While dragging, the finger sets the position, so a layout pass mid-drag does not snap it
        // back.
        if (sheetView != null && !dragging) {
            sheetView.setTranslationY(stateTranslation());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With gestures off or no sheet, touches go to the children as usual.
        if (!enableGesture || sheetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // The sheet's visible top is its layout top plus its translation; a down at or
                // below that counts as on the sheet, so a down on the dim area never starts a
                // drag.
                downInSheet = ev.getY() >= sheetView.getTop() + sheetView.getTranslationY();
                downY = ev.getY();
                downTranslation = sheetView.getTranslationY();
                // The down is not taken, so the sheet's own content still gets it; interception
                // can only begin on a later move.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts. Once this returns true, the child gets a cancel
                // and later events come to onTouchEvent.
                dragging = downInSheet && Math.abs(ev.getY() - downY) > touchSlop;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag, touches get the FrameLayout's normal handling.
        if (!dragging || sheetView == null) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped between 0 (fully shown) and the sheet's height (fully below); a start of
                // 400 moved up by 500 gives 0.
                sheetView.setTranslationY(Math.max(0, Math.min(sheetView.getHeight(), downTranslation + dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared first so the state change below can set the translation.
                dragging = false;
                // A release more than a third of the height lower (over 200 px for a 600 px sheet)
                // peeks an expanded sheet that has a peek height and closes it in every other
                // case; a pull up past the slop expands a peeked sheet; anything else snaps back
                // to the current state.
                if (dy > sheetView.getHeight() / 3f) {
                    if (state == State.EXPANDED && peekSheetTranslation > 0) {
                        peekSheet();
                    } else {
                        dismissSheet();
                    }
                } else if (dy < -touchSlop && state == State.PEEKED) {
                    expandSheet();
                } else {
                    applyState();
                }
                return true;
            default:
                return true;
        }
    }
}
