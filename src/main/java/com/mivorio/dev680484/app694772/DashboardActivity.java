/*
 * Base activity for dashboard screens; subclasses decide whether to hide the action bar and
 * whether to show a content ad. onCreate either hides the action bar or finds this activity's
 * position in the dashboard class-name list, then adds the ad and refreshes the banners. The
 * options menu inflates the dashboard menu and adds a share item. Selecting share starts the
 * intent from FeatureFlags, and other items go to OptionsItemHandler before the superclass.
 */
package com.mivorio.dev680484.app694772;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

abstract public class DashboardActivity extends MivorioRecyclerActivity
{
    protected abstract boolean showContentAd();
    protected abstract boolean shouldHideActionBar();

    private ImageView headerImage;

    /**
     * Position of this activity in getDashboardClassNames(), or -1 when it was not found or not
     * looked up.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar())
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.hide();
            }
        }
        else
        if (selectedIndex == -1)
        {
            // Otherwise, find this activity's index among the dashboards:
            String[] dashboards = getDashboardClassNames();

            String clsName = getClass().getName();
            String prefix = getPackageName() + ".";
            // Entries are relative to the package, so for a package a.b the entry "Home" matches
            // the class a.b.Home.
            for (int i = 0; i < dashboards.length; ++i)
            {
                if (clsName.equals(prefix + dashboards[i]))
                {
                    selectedIndex = i;
                    break;
                }
            }
        }

        if (showContentAd())
        {
            // The ad is placed into the contentAdLayout view of this activity's layout.
            AdBannerHelper.addContentAd(this, findViewById(R.id.contentAdLayout));
        }

        AdBannerHelper.update();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the image and background so the view no longer holds its drawables once the
        // activity is destroyed.
        if (headerImage != null)
        {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu)
    {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, optionsMenu);
        }
        // The share item is added in code after the inflated menu and is always shown on the
        // action bar.
        MenuItem shareItem = optionsMenu.add(Menu.NONE, R.id.share, Menu.NONE,
                R.string.options_menu_share);
        if (shareItem != null)
        {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void  onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.share)
        {
            Intent intent = FeatureFlags.createShareIntent(this);

            startActivity(intent);

            return true;
        }
        else if (!OptionsItemHandler.handleOptionsItem(this, item))
        {
            // OptionsItemHandler returns false for items it did not handle, and only those reach
            // the superclass.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
