/*
 * Adds accessors on top of BaseActivity: getToolbar returns the activity itself, and
 * getActionBarHelper returns the support action bar, which may be null.
 */
package com.selnenia.cyberia.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selnenia.cyberia.R;

/**
 * A screen whose toolbar is also reached through getToolbar() and getActionBarHelper().
 */
public abstract class ToolbarActivity extends BaseActivity {

    public ToolbarActivity getToolbar() {
        return this;
    }

    public ActionBar getActionBarHelper() {
        return getSupportActionBar();
    }

    /**
     * Returns the layout's toolbar, for the drawer toggle to attach to.
     */
    public Toolbar findToolbar() {
        // Null when the current layout has no view with the id toolbar_default.
        return findViewById(R.id.toolbar_default);
    }
}
