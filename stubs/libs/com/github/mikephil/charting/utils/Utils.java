// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.utils;

import android.os.Build;

/** Helpers of the charts. */
public final class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
