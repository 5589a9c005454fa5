package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.content.Intent;

/**
 * How a wallpaper is set: the screens use the "set as" chooser on every API level this build runs
 * on, and when no app takes it they set the photo through WallpaperManager.
 */
public final class WallpaperHelper {

    /**
     * True to use the chooser below API 9 too; this build supports no such level.
     */
    public static boolean forceChooser() {
        return false;
    }

    /**
     * True when another way than WallpaperManager is offered once no app takes the chooser; this
     * build offers none.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
