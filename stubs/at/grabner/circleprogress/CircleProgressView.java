/*
 * A small working replacement for CircleProgressView (at.grabner.circleprogress), written for this
 * app from its callers. Only the members the app calls are here.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc from the top, clockwise, over value / 100 of it, and the value as a whole
 * number in its middle.
 */
public class CircleProgressView extends View {

    private static final float MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mTextSize;
    private float mValue;
    private boolean mAutoTextSize;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(Color.rgb(221, 221, 221));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(4 * density);
        mArcPaint.setColor(Color.rgb(255, 189, 0));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.DKGRAY);
        mTextSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Kept within 0..100. */
    public void setValue(float value) {
        mValue = Math.max(0, Math.min(value, MAX));
        invalidate();
    }

    /** When true the number is sized to fill the inside of the ring. */
    public void setAutoTextSize(boolean autoTextSize) {
        mAutoTextSize = autoTextSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mOval, mRingPaint);
        canvas.drawArc(mOval, -90, 360 * mValue / MAX, false, mArcPaint);
        String text = String.valueOf(Math.round(mValue));
        mTextPaint.setTextSize(mTextSize);
        if (mAutoTextSize) {
            // Scales the text so that its width is half the ring's.
            float width = mTextPaint.measureText(text);
            if (width > 0) {
                mTextPaint.setTextSize(mTextSize * mOval.width() / 2 / width);
            }
        }
        float baseline = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, mOval.centerX(), baseline, mTextPaint);
    }
}
