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

    /**
     * Each override below calls super first and dispatches afterwards. The create-view override is
     * the exception: it dispatches without calling super.
     */
    @Override
    public void P() {
        super.P();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentStarted(this);
    }

    @Override
    public void R() {
        super.R();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentResumed(this);
    }

    @Override
    public void S() {
        super.S();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentPaused(this);
    }

    @Override
    public void T() {
        super.T();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentStopped(this);
    }

    @Override
    public void U() {
        super.U();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentViewDestroyed(this);
    }

    @Override
    public void V() {
        super.V();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentDestroyed(this);
    }

    @Override
    public void W() {
        super.W();
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentDetached(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners get the inflater and container before any view exists, and this base version
        // always returns null.
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentCreateView(this, inflater, container, savedInstanceState);
        return null;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentCreated(this, savedInstanceState);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentAttached(this, activity);
    }

    /**
     * Empty by default. BaseActivity calls it right after the restored event, when this fragment
     * is on top after a back-stack change.
     */
    public void onBecameTop() {

    }
}
