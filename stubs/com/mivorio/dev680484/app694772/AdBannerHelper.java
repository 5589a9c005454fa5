/*
 * Stand-in for the ad network's banners, which are not rebuilt: no banner is ever loaded, so the
 * ad containers stay empty. Each call may come more than once for the same container.
 */
package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerHelper {

    public static void show(Activity activity, LinearLayout container) {
    }

    public static void showBanner(Activity activity, LinearLayout container, AdSettings.Placement placement) {
    }

    public static void addContentAd(Activity activity, LinearLayout container) {
    }

    public static void update() {
    }

    public static void refresh() {
    }
}
