/*
 * Fragment counterpart of BaseActivity's wrapper: createView inflates the layout into a
 * FrameLayout under a LoadingView and returns the frame, and showLoading and showContent toggle
 * the two. Both rely on fields set in createView and fail if called before it.
 */
package com.selnenia.cyberia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnenia.cyberia.ui.widget.LoadingView;

/**
 * Base of the app's fragments: createView puts a LoadingView over the layout, and the fragment
 * starts in the loading state.
 */
public class BaseFragment extends app.base.fragment.BaseFragment {

    protected LoadingView loadingView;
    private View contentView;

    protected View createView(LayoutInflater inflater, int layout) {
        // The frame is returned in place of the layout, so the loading overlay is part of the
        // fragment's view.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        contentView = inflater.inflate(layout, frame, false);
        frame.addView(contentView);
        loadingView = new LoadingView(inflater.getContext());
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showLoading();
        return frame;
    }

    public void showLoading() {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.hide();
    }
}
