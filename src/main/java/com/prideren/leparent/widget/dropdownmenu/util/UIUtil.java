package com.prideren.leparent.widget.dropdownmenu.util;

import android.content.Context;

public class UIUtil {

    /** dp to whole pixels on the context's screen. */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
