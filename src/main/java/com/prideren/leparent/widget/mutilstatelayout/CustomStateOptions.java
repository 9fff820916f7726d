package com.prideren.leparent.widget.mutilstatelayout;

import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * What MultiStateLayout.showCustom shows: an image, a message and a button (shown only with both
 * a text and a listener).
 */
public class CustomStateOptions {

    @DrawableRes
    int imageRes;
    String message;
    String buttonText;
    View.OnClickListener clickListener;

    public CustomStateOptions image(@DrawableRes int val) {
        imageRes = val;
        return this;
    }

    public CustomStateOptions message(String val) {
        message = val;
        return this;
    }

    public CustomStateOptions buttonText(String val) {
        buttonText = val;
        return this;
    }

    public CustomStateOptions buttonClickListener(View.OnClickListener val) {
        clickListener = val;
        return this;
    }
}
