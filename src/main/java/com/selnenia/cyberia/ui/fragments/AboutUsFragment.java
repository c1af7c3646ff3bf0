/*
 * Inflates the about-us layout as this fragment's view, leaving it unattached to the container,
 * and adds no behaviour of its own.
 */
package com.selnenia.cyberia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.ui.BaseFragment;

public class AboutUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_about_us, container, false);
    }
}
