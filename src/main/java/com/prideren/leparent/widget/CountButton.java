/*
 * Runs a CountDownTimer that rewrites the button text once a second and hands the end of the count
 * to the listener. The timer field also marks a count not yet stopped: start saves the current
 * text only when it is null, and stop restores text only when it is set. A finished count leaves
 * the button disabled with its last tick text until stop is called.
 */
package com.prideren.leparent.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.prideren.leparent.R;

/**
 * SMS code button. start() disables it and counts down 60 seconds in its text; when the count
 * ends the OnCountDownFinishListener is told (callers then call stop()). stop() ends the count
 * and brings back the button's own text and its enabled state.
 */
public class CountButton extends AppCompatTextView {

    /**
     * 60 seconds, ticking every 1000 ms (see start).
     */
    private static final long COUNT_MILLIS = 60 * 1000L;

    private CountDownTimer timer;
    private CharSequence defaultText;
    private OnCountDownFinishListener finishListener;

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    public CountButton(Context context) {
        this(context, null);
    }

    public CountButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text given in the layout is kept; the default string is used only when none was given.
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.widget_count_button_default);
        }
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        // A null timer means the text is still the button's own; during a running count the text
        // is a countdown, so only the old timer is cancelled and defaultText is kept.
        if (timer == null) {
            defaultText = getText();
        } else {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 59 400 ms gives (59400 + 999) / 1000 = 60, and 400
                // ms gives 1, so the text never shows 0.
                setText(getContext().getString(R.string.widget_count_button, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Neither re-enables the button nor restores its text; that happens only in stop.
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(defaultText);
        }
        // Runs even with no timer, so stop also enables a button disabled by other code.
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Stops ticks once the view leaves the window; the field stays set, so a later stop
            // still restores the text.
            timer.cancel();
        }
    }
}
