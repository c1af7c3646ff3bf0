package app.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface used for setting up fragment related event tracking
 */
public interface FragmentLifecycleListener {

    /**
     * Method triggered when fragment is created
     *
     */
    void onFragmentCreated(BaseFragment fragment, Bundle savedInstance);
    /**
     * Called after BaseFragment's super.onActivityCreated, with the same savedInstance the fragment received.
     */
    void onFragmentActivityCreated(BaseFragment fragment, Bundle savedInstance);
    /**
     * Method triggered when fragment is paused
     *
     */
    void onFragmentPaused(BaseFragment fragment);

    /**
     * Method triggered when fragment becomes the top fragment after a back stack change
     *
     */
    void onFragmentRestored(BaseFragment fragment);

    /**
     * Method triggered when fragment is stopped
     *
     */
    void onFragmentStopped(BaseFragment fragment);

    /**
     * Method triggered when fragment is being destroyed
     *
     */
    void onFragmentDestroyed(BaseFragment fragment);

    /**
     * Method triggered when fragment is being detached
     *
     */
    void onFragmentDetached(BaseFragment fragment);

    /**
     * Method triggered when fragment view is being created
     *
     */
    void onFragmentCreateView(BaseFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstance);

    /**
     * Method triggered when fragment view is being destroyed
     *
     */
    void onFragmentViewDestroyed(BaseFragment fragment);

    /**
     * Method triggered when fragment is resumed
     *
     */
    void onFragmentResumed(BaseFragment fragment);
    /**
     * activity is the one passed to BaseFragment.onAttach(Activity), delivered after its super call.
     */
    void onFragmentAttached(BaseFragment fragment, Activity activity);
    /**
     * view and savedInstance are forwarded unchanged from BaseFragment.onViewCreated(View, Bundle), after its
     * super call.
     */
    void onFragmentViewCreated(BaseFragment fragment, View view, Bundle savedInstance);

    /**
     * Method triggered when fragment is started
     *
     */
    void onFragmentStarted(BaseFragment fragment);
}
