package com.mivorio.dev680484.app694772;

import android.os.Bundle;

/**
 * Base of screens that list the app's screens; sets up its content view as it is created.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
    }

    /**
     * The screens, as class names relative to the package.
     */
    protected String[] getDashboardClassNames() {
        return getActivityClasses();
    }
}
