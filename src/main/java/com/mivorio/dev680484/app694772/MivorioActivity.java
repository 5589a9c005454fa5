package com.mivorio.dev680484.app694772;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each names its layout, titles and screen list, and whether it shows
 * ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean shouldShowAds();

    protected abstract void setMainLayout();

    public abstract String[] getActivityClasses();

    protected abstract String getScreenTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdHidden();

    /**
     * Sets the screen's layout and title; ads are set up only when the screen shows them and they
     * are not hidden.
     */
    protected void setupContentView() {
        setMainLayout();
        setTitle(getActivityTitle());
        if (shouldShowAds() && !isAdHidden()) {
            initAds();
        }
    }

    /**
     * The theme the manifest gives this screen, or the application's theme when it gives none.
     */
    protected int getThemeStyle() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    protected void applyTheme() {
        setTheme(getThemeStyle());
        setupContentView();
    }

    public void initAds() {
    }

    /**
     * Decides whether ads are hidden for a screen.
     */
    static class AdGate {
        /**
         * Ads are hidden only once the named ad-free item is bought. "none" names no item, and no
         * billing service is built, so nothing is bought.
         */
        boolean shouldHide(Activity activity, String adFreeItem) {
            return false;
        }
    }
}
