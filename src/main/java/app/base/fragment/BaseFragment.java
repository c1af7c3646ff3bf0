/*
 * Forwards each fragment lifecycle callback to the FragmentLifecycleDispatcher held by
 * BaseApplication. Every callback except onCreateView calls super first and dispatches afterwards.
 * onCreateView dispatches and then returns null, so a subclass must override it to supply a view.
 * BaseApplication.getInstance must be non-null before any of these callbacks run. onBecameTop is
 * an empty hook that BaseActivity's back-stack listener calls after sending the restored event.
 */
package app.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base.BaseApplication;

/**
 * Base fragment class for tracking fragment lifecycle
 */
public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentStopped(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentViewDestroyed(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentDestroyed(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentDetached(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentCreateView(this, inflater, container, savedInstanceState);
        // A null view means the fragment shows no UI unless a subclass overrides this; a subclass
        // calling super here only triggers the dispatch.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentCreated(this, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Dispatched from the Activity overload of onAttach, with the activity passed on
        // unchanged.
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentAttached(this, activity);
    }

    /**
     * Empty by default; subclasses override it to react to becoming the top fragment after a
     * back-stack change.
     */
    public void onBecameTop() {

    }
}
