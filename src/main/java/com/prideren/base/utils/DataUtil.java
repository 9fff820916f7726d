package com.prideren.base.utils;

import java.util.Locale;

public class DataUtil {

    /**
     * A byte count in the largest fitting unit with two decimals, e.g. 1536 gives "1.50KB". The
     * decimal mark follows the default locale.
     */
    public static String byte2FitSize(long byteNum) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = byteNum;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", size, units[unit]);
    }
}
