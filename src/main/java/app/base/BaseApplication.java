/*
 * Keeps a process-wide singleton that holds the activity lifecycle listeners and one
 * FragmentLifecycleDispatcher shared by all fragments. Each notify method calls the listeners in
 * the order they were added, catching and printing any exception so that one failing listener does
 * not stop the rest. The startup order is constructor, then attachBaseContext (MultiDex install,
 * then the attach event), then onCreate (initialize, then super, then the app-created event). A
 * listener added inside initialize therefore receives onAppCreate but has already missed
 * onAttachBaseContext.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.base.fragment.FragmentLifecycleDispatcher;
import app.base.listener.ActivityLifecycleListener;

import java.util.ArrayList;

/**
 * Base class for application for tracking application lifecycle
 */
public abstract class BaseApplication extends Application {
    /**
     * Null until the Application object is constructed, so BaseActivity and BaseFragment calls
     * made before then would fail.
     */
    private static BaseApplication instance;
    private ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>();
    /**
     * Created with the application object and returned by getFragmentDispatcher for every
     * BaseFragment.
     */
    private FragmentLifecycleDispatcher fragmentDispatcher = new FragmentLifecycleDispatcher();

    /**
     * Constructor for BaseApplication. Assign a reference to current application to static 'instance' variable.
     *
     * For usage of this class, you must define in Manifest
     *
     * <application
     *  android:name="com.example.BaseApplication_child
     *
     * Else, getInstance() would return null
     */
    public BaseApplication() {
        // Assigned in the constructor, so it is already set by the time attachBaseContext and
        // onCreate run.
        instance = this;
    }

    /**
     * Return current running application static reference
     *
     * @return The current running application
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public void addListener(ActivityLifecycleListener listener) {
        // No duplicate check: a listener added twice receives every event twice.
        listeners.add(listener);
    }

    /**
     * Notify listener that the base context is being attached
     *
     * @param baseContext Base context
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
        // Runs after super.attachBaseContext because MultiDex needs the base context, and before
        // the listeners are notified so classes from secondary dex files can load while they run.
        androidx.multidex.MultiDex.install(this);
        notifyAttachBaseContext(this);
    }

    public void notifyActivityResumed(BaseActivity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                // Each listener has its own try, so an exception from one is printed and the next
                // still runs.
                listener.onActivityResumed(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public FragmentLifecycleDispatcher getFragmentDispatcher() {
        return fragmentDispatcher;
    }

    @Override
    public void onCreate() {
        // initialize runs before super.onCreate and before onAppCreate is sent, making it the
        // place to register listeners that should receive that event.
        initialize();
        super.onCreate();
        // Sent only after initialize and super.onCreate have both returned.
        notifyAppCreated(this);
    }

    private void notifyAppCreated(BaseApplication application) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onAppCreate(application);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Subclass hook, called first in onCreate.
     */
    protected abstract void initialize();

    private void notifyAttachBaseContext(BaseApplication application) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onAttachBaseContext(application);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void notifyActivityPaused(BaseActivity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onActivityPaused(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    public void notifyActivityDestroyed(BaseActivity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onActivityDestroyed(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * pageName comes from the activity's getPageName during its onCreate.
     */
    public void notifyActivityCreated(BaseActivity activity, Bundle savedInstanceState, Intent intent, String pageName) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onActivityCreated(activity, savedInstanceState, intent, pageName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * outPersistentState is passed through as the framework supplied it.
     */
    public void notifyActivitySaveInstanceState(BaseActivity activity, Bundle outState, PersistableBundle outPersistentState) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onSaveInstanceState(activity, outState, outPersistentState);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void notifyActivityRestoreInstanceState(BaseActivity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onRestoreInstanceState(activity, savedInstanceState);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs before PermissionHelper handles the same result.
     */
    public void notifyRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void notifyActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void notifyActivityNewIntent(BaseActivity activity, Intent intent) {
        for (ActivityLifecycleListener listener : listeners) {
            try {
                listener.onNewIntent(activity, intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
