/*
 * Dialog base class that sets its window width on every start to the screen width times a scale,
 * with the height wrapping the content. Every constructor ends in the (context, scale, style) one.
 * The one-argument form uses the CustomDialog style. The cancel-listener form applies its cancel
 * settings after that.
 */
package com.prideren.leparent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.prideren.leparent.R;

/**
 * 弹框基类: no title, transparent window, and a width that is a share of the screen width
 * (0.8 unless given).
 */
public class BaseDialog extends Dialog {

    private static final float DEFAULT_WIDTH_SCALE = 0.8f;

    private float widthScale = DEFAULT_WIDTH_SCALE;

    public BaseDialog(Context context) {
        this(context, DEFAULT_WIDTH_SCALE, R.style.CustomDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        this(context, DEFAULT_WIDTH_SCALE, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public BaseDialog(Context context, float widthScale, int resStyle) {
        super(context, resStyle);
        this.widthScale = widthScale;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Worked example: a 1080-pixel-wide screen with the default 0.8 gives 864.0, which the
        // cast turns into 864 pixels; any fraction is cut off, not rounded.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
