package app.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Helper to dispatch the fragment life cycle event to all listeners
 */
public class FragmentLifecycleDispatcher {
    /**
     * Package-private, so only classes in app.base.fragment can register listeners, by adding to
     * this list directly. Nothing checks for duplicates.
     */
    ArrayList<FragmentLifecycleListener> listeners = new ArrayList<>();

    /**
     * Dispatch method for fragment creating event to all listeners
     *
     */
    public void dispatchFragmentCreated(BaseFragment fragment, Bundle savedInstance) {
        // Every dispatch method follows this pattern: listeners in list order, each in its own
        // try, so an Exception in one neither skips the rest nor reaches the fragment callback.
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentCreated(fragment, savedInstance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Dispatch method for fragment activity created event to all listeners
     *
     */
    public void dispatchFragmentActivityCreated(BaseFragment fragment, Bundle savedInstance) {
        // Adding to listeners while a dispatch is running throws ConcurrentModificationException
        // from the loop, outside the try.
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentActivityCreated(fragment, savedInstance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment paused event to all listeners
     *
     */
    public void dispatchFragmentPaused(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentPaused(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Dispatch method for fragment restored event to all listeners
     *
     */
    public void dispatchFragmentRestored(BaseFragment fragment) {
        // No fragment callback drives this. BaseActivity's back-stack listener sends it for the
        // top fragment, just before calling that fragment's onBecameTop.
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentRestored(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment stopped event to all listeners
     *
     */
    public void dispatchFragmentStopped(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentStopped(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment view destroyed event to all listeners
     *
     */
    public void dispatchFragmentViewDestroyed(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentViewDestroyed(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment destroy event to all listeners
     *
     */
    public void dispatchFragmentDestroyed(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentDestroyed(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment detached event to all listeners
     *
     */
    public void dispatchFragmentDetached(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentDetached(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment view creating event to all listeners
     *
     */
    public void dispatchFragmentCreateView(BaseFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Sent before any view exists; container may be null when the fragment has no parent view.
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentCreateView(fragment, inflater, container, savedInstance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment resumed event to all listeners
     *
     */
    public void dispatchFragmentResumed(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentResumed(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Dispatch method for fragment view created event to all listeners
     *
     */
    public void dispatchFragmentViewCreated(BaseFragment fragment, View view, Bundle savedInstance) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentViewCreated(fragment, view, savedInstance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Dispatch method for fragment attached event to all listeners
     *
     */
    public void dispatchFragmentAttached(BaseFragment fragment, Activity activity) {
        // Sent only through BaseFragment.onAttach(Activity), with the activity passed through unchanged.
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentAttached(fragment, activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dispatch method for fragment started event to all listeners
     *
     */
    public void dispatchFragmentStarted(BaseFragment fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentStarted(fragment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
