package com.mivorio.dev680484.app694772;

/**
 * When an interstitial's action runs, relative to the ad.
 */
public final class AdConfig {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;
}
