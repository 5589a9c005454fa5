package com.mivorio.dev680484.app694772;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts that the grid layout reads.
 */
public final class DeviceUtils {

    /**
     * Devices with a smallest width of 600 dp or more add columns as the grid widens.
     */
    public static boolean usesFlexibleColumns(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The width the grid's minimum column count is made for: the screen's shorter side in pixels.
     */
    public static int getBaseWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
