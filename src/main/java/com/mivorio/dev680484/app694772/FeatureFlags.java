package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.content.Intent;

/**
 * What this build offers.
 */
public final class FeatureFlags {

    /**
     * This build offers wallpapers.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * A text share of the app itself, its name and store page, in a chooser.
     */
    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        share.putExtra(Intent.EXTRA_TEXT, appName + ": https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        return Intent.createChooser(share, activity.getString(R.string.share_using));
    }
}
