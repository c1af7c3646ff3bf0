/*
 * Base activity that builds each screen's view tree itself: setContentView is routed into
 * setContentLayout, which stacks an optional toolbar above a frame holding the inflated layout
 * with a LoadingView laid over it. showLoading and showContent then switch between the two
 * children of that frame, so they must only be called after a layout has been set. It also sends
 * the up arrow to onBackPressed and names the screen for tracking after its class.
 */
package com.selnenia.cyberia.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.ui.widget.LoadingView;

/**
 * Base of the app's screens: the layout is shown below a toolbar, with a LoadingView over it.
 * A screen starts in the loading state until it calls showContent().
 */
public abstract class BaseActivity extends app.base.BaseActivity {

    protected LoadingView loadingView;
    private View contentView;

    @Override
    public void setContentView(int layoutResID) {
        // Every plain setContentView call gets the toolbar; a layout with its own toolbar must go
        // through setContentLayout with false instead.
        setContentLayout(layoutResID, true);
    }

    /**
     * Without the toolbar the layout brings its own, which the screen sets up itself.
     */
    public void setContentLayout(int layoutResID, boolean withToolbar) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (withToolbar) {
            Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, root, false);
            root.addView(toolbar);
            setSupportActionBar(toolbar);
        }
        FrameLayout frame = new FrameLayout(this);
        // Height 0 with weight 1 lets the frame take all the space the toolbar leaves.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Inflated with the frame as parent but not attached, so the layout's own layout params
        // apply when addView adds it.
        contentView = getLayoutInflater().inflate(layoutResID, frame, false);
        frame.addView(contentView);
        loadingView = new LoadingView(this);
        // Added after the content, so it is drawn on top and covers the content while visible.
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(root);
        showLoading();
    }

    public void showLoading() {
        // INVISIBLE keeps the content measured and laid out, so switching back does not move
        // anything.
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    public void setBackButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    public void showBackButton(boolean show) {
        setBackButtonEnabled(show);
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    public BaseActivity asBase() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
