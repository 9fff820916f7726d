/*
 * Draws a round-capped chevron whose tip height depends on fraction, 0 pointing down and 1
 * pointing up. setState records the state and moves fraction to its target, either at once or
 * through a 150 ms ValueAnimator that redraws on each frame. onDraw reads only fraction, so
 * getState reports the requested state while the drawing may still be on its way to it.
 */
package com.prideren.leparent.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.prideren.leparent.R;

/**
 * Arrow that points down in state MORE (0, closed) and up in state LESS (1, open); setState with
 * animate turns it over in a short animation.
 */
public class ExpandIconView extends View {

    /**
     * Any state value other than LESS gets fraction 0, the same as MORE.
     */
    public static final int MORE = 0;
    public static final int LESS = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int state = MORE;
    /** 0 points down, 1 points up. */
    private float fraction;
    private ValueAnimator animator;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.widget_text));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 2 dp stroke, scaled by screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void setState(int state, boolean animate) {
        this.state = state;
        float target = state == LESS ? 1f : 0f;
        if (animator != null) {
            // A cancelled animation leaves fraction where it stopped, and the new animator starts
            // from there, so a quick toggle turns back from the current angle instead of jumping.
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            fraction = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The chevron spans 60% of the smaller content side; content 40 × 30 gives size 18.
        float size = Math.min(w, h) * 0.6f;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        // The arrow's tip moves from below the centre (down) to above it (up).
        float tip = size / 4 * (1 - 2 * fraction);
        path.reset();
        // With size 18: fraction 0 gives tip 4.5, so the ends sit at cy − 4.5 and the middle at cy
        // + 4.5, pointing down; fraction 1 gives tip −4.5, pointing up; 0.5 gives a flat line.
        path.moveTo(cx - size / 2, cy - tip);
        path.lineTo(cx, cy + tip);
        path.lineTo(cx + size / 2, cy - tip);
        canvas.drawPath(path, paint);
    }
}
