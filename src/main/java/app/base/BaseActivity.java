/*
 * Forwards each activity lifecycle callback to the listeners held by the BaseApplication
 * singleton, and also hands permission results to PermissionHelper. Some callbacks notify
 * listeners before calling super (result, new intent, pause, resume) and the rest after it. On the
 * first resume the activity registers one back-stack listener. On each back-stack change that
 * listener finds the top fragment with getTopFragment and, if it is a BaseFragment, dispatches a
 * restored event and calls its onBecameTop. getCurrentActivity reads the framework's activity
 * records by reflection to find a running BaseActivity. Subclasses supply the page name passed to
 * the creation listeners.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.ArrayMap;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.fragment.BaseFragment;
import app.base.permission.PermissionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Base activity class for tracking activity lifecycle
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by the first registerBackStackListener call, so later resumes of the same instance add
     * no second listener; a recreated activity starts with false and registers again.
     */
    private boolean backStackListenerRegistered;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseActivity", getClass().getName() + " onActivityResult");
        // Listeners run before super.onActivityResult, so they see the result before the
        // framework's own handling of it.
        BaseApplication.getInstance().notifyActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPageName is called during BaseActivity.onCreate, which runs before any code a
        // subclass places after its own super.onCreate call, so the name must not depend on state
        // set there.
        BaseApplication.getInstance().notifyActivityCreated(this, savedInstanceState, getIntent(), getPageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are told after super.onDestroy has completed.
        BaseApplication.getInstance().notifyActivityDestroyed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("BaseActivity", getClass().getName() + " onNewIntent");
        BaseApplication.getInstance().notifyActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.d("BaseActivity", getClass().getName() + " OnPause");
        // Listeners run before super.onPause, while the activity is still resumed.
        BaseApplication.getInstance().notifyActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Listeners get the result first, then PermissionHelper, both after super.
        BaseApplication.getInstance().notifyRequestPermissionsResult(this, requestCode, permissions, grantResults);
        PermissionHelper.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BaseApplication.getInstance().notifyActivityRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.d("BaseActivity", getClass().getName() + " OnResume");
        // Listeners and the back-stack registration (on the first resume only) both run before
        // super.onResume.
        BaseApplication.getInstance().notifyActivityResumed(this);
        registerBackStackListener();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        BaseApplication.getInstance().notifyActivitySaveInstanceState(this, outState, outPersistentState);
    }

    /**
     * Returns the fragment named by the last back-stack entry. With no entries, returns the first
     * non-null fragment from getFragments() that is not hidden. Otherwise returns null.
     */
    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            // The entry's name is used as a fragment tag, so this only works when fragments are
            // added to the back stack under a name equal to their tag; for example, an entry named
            // "detail" finds the fragment added with tag "detail". A name matching no tag makes
            // the lookup, and so the method, return null.
            String fragmentName = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();
            return fragmentManager.findFragmentByTag(fragmentName);
        } else {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    // The first visible fragment in getFragments order wins; hidden fragments are
                    // skipped.
                    if (fragment != null && !fragment.isHidden()) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    private void registerBackStackListener() {
        if (getSupportFragmentManager() == null || backStackListenerRegistered)
            return;

        // The flag is set before the listener is added, so it stays true for the life of this
        // instance.
        backStackListenerRegistered = true;
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager() == null)
                    return;

                // This runs on every back-stack change, both push and pop, so the top after a push
                // is the newly added fragment.
                Fragment topFragment = getTopFragment(getSupportFragmentManager());
                if (topFragment != null) {
                    // A top fragment that is not a BaseFragment produces no event.
                    if (topFragment instanceof BaseFragment) {
                        // Restored listeners run before the fragment's own onBecameTop hook.
                        BaseApplication.getInstance().getFragmentDispatcher().dispatchFragmentRestored((BaseFragment) topFragment);
                        ((BaseFragment) topFragment).onBecameTop();
                    }
                }
            }
        });
    }

    /**
     * Reads non-public ActivityThread fields by reflection. Returns null if any lookup fails or if
     * every record is paused or not a BaseActivity.
     */
    public static BaseActivity getCurrentActivity() {
        //获取ActivityThread
        Class<?> activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence the null receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // mActivities maps each activity token to its record; only the values are scanned.
            ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);
            // Returns the first BaseActivity in map order whose paused flag is false. With more
            // than one, that order decides which activity is returned.
            for (Object activityRecord : activities.values()) { //遍历找到paused为false的Activity
                Class activityRecordClass = activityRecord.getClass();
                // getDeclaredField looks only at fields declared on the record's own runtime
                // class, not its superclasses.
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Object activity = activityField.get(activityRecord); //获取当前Activity实例
                    if (activity instanceof BaseActivity)
                        return (BaseActivity) activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract boolean isTrackingEnabled();

    /**
     * Passed to every listener's onActivityCreated.
     */
    public abstract String getPageName();
}
