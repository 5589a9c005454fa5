package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base for interstitial helpers; runs a caller's action once, timed against the ad by getAdState.
 */
public abstract class InterstitialHelperBase {

    static LocalBroadcastManager localBroadcastManager;
    static AudioItem currentAudio;
    static boolean audioPending;
    static Context appContext;

    private Runnable pendingAction;

    static AudioServiceReceiver audioReceiver;
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (!"".equals(action)) {
                return;
            }

            // Determine playback status
            String stateString = intent.getStringExtra("");
            AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateString);
            switch (state) {
                case Paused:
                    // Only the first Paused broadcast after audioPending is set records the item,
                    // because the flag is cleared here.
                    if (audioPending) {
                        currentAudio = (AudioItem) intent.getParcelableExtra("");
                        audioPending = false;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    boolean adsEnabled = true;

    /**
     * Runs the pending action, if any, and resets it so it only runs once.
     */
    private void runPendingAction() {
        // Clearing before running means calls from show, onAdClosed and onAdFailed run the action
        // at most once, and an action that the action itself passes to show is kept.
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    /**
     * Returns the placement key; the default is a placeholder.
     */
    public String getPlacementKey() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Tries to show the ad and returns its result. Depending on
     * {@link #getAdState()}, the {@param action} runs before the attempt,
     * right after it, or later when the ad closes or fails. It also runs
     * right away when the ad is not shown.
     */
    public final boolean show(Runnable action) {
        // A new call replaces any action that has not run yet.
        pendingAction = action;

        if (getAdState() == AdConfig.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdBannerHelper.refresh();
        }

        // Try to show and look at the status. "false" means the ad wasn't shown
        // for whatever reason.
        boolean shown = tryShow();
        // When the ad is not shown, the action runs now whatever the state, so the caller is not
        // left waiting for a close or fail event; with RUN_BEFORE_SHOW it has already been
        // cleared.
        if (!shown || getAdState() == AdConfig.RUN_AFTER_SHOW) {
            runPendingAction();
            AdBannerHelper.refresh();
        }

        return shown;
    }

    protected abstract boolean showAd(Activity currentActivity);
    protected abstract int getAdState();

    protected abstract boolean isAdReady();
    protected abstract boolean tryShow();

    protected abstract boolean isAdLoaded();
    protected abstract void loadAd();

    protected final void onAdClosed() {
        if (getAdState() == AdConfig.RUN_ON_CLOSE || getAdState() == AdConfig.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        // The banner is refreshed on every close, whatever the state.
        AdBannerHelper.refresh();
    }

    protected final void onAdFailed() {
        if (getAdState() == AdConfig.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdBannerHelper.refresh();
    }

}
