package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.content.Context;
import android.support.v7.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * Options items that every screen handles alike, and the saved settings they share.
 */
public final class OptionsItemHandler {

    /**
     * Returns true for an item handled here: the action bar's home item closes the screen.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The saved theme index, 0 when none is saved.
     */
    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
    }
}
