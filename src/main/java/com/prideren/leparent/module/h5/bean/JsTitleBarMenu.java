/*
 * Gson target for changeRightMenuColor: a color given as separate channels plus a fractional
 * alpha, and an integer clickable flag.
 */
package com.prideren.leparent.module.h5.bean;

import android.graphics.Color;

public class JsTitleBarMenu {

    /**
     * color : {"red":255,"green":255,"blue":255,"alpha":1}
     * clickable : 0
     */
    public ColorBean color;
    public int clickable;

    /**
     * Only 0 means not clickable; 1 and any other value, e.g. 2 or -1, count as clickable.
     */
    public boolean isClickable() {
        if (clickable == 0) {
            return false;
        } else if (clickable == 1) {
            return true;
        } else {
            return true;
        }
    }

    public int getColor() {
        // Alpha is scaled and truncated: 1 gives 255, 0.5 gives 127. Requires color to be present.
        return Color.argb((int) (255 * color.alpha), color.red, color.green, color.blue);
    }

    public static class ColorBean {
        /**
         * red : 255
         * green : 255
         * blue : 255
         * alpha : 1
         */

        public int red;
        public int green;
        public int blue;
        public double alpha;
    }


}
