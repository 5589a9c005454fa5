/*
 * Stand-in for the ad network's interstitial, which is not rebuilt: no ad is ever loaded or
 * shown, so InterstitialHelperBase.show runs its action at once.
 */
package com.mivorio.dev680484.app694772;

import android.app.Activity;

final class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean showAd(Activity currentActivity) {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdConfig.RUN_ON_CLOSE;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean tryShow() {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
