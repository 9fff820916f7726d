/*
 * Draws a full ring in the divider color, then an accent-colored arc over it for the share of 360
 * degrees given by progress. setProgress stores the value and invalidates the view, so the next
 * draw picks it up.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.prideren.leparent.R;

/**
 * 圆形进度条: a ring whose arc shows the progress, 0..100.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // An 8 dp stroke converted to pixels by the screen density; for example, density 3 gives
        // 24 pixels.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the path, so the oval is inset by half the stroke on every
        // side; without this, the outer edge of the ring would be cut by the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.foundation_divider));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.foundation_accent));
        // -90 degrees is the top and the sweep runs clockwise; progress 25 sweeps 25 * 360 / 100 =
        // 90 degrees, a quarter of the ring.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, paint);
    }
}
