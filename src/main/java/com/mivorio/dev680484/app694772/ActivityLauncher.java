/*
 * Starts an activity through one interstitial helper, created on the first call and shared after
 * it; the start goes to the helper's show as a Runnable, so the helper decides when it runs.
 */
package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens, timed against the interstitial ad.
 */
public final class ActivityLauncher {
    private static InterstitialHelperBase interstitial;

    public static void start(final Activity activity, final Intent intent) {
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
        }
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
