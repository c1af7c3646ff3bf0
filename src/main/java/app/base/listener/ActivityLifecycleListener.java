package app.base.listener;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.base.BaseActivity;
import app.base.BaseApplication;

/**
 * Interface used when tracking Activity and Application related events
 */
public interface ActivityLifecycleListener {

    /**
     * Implementation on activity is paused
     *
     * @param activity Activity being paused
     */
    void onActivityPaused(BaseActivity activity);

    /**
     * Called before the activity's super.onActivityResult. data may be null when the started
     * activity returned no intent.
     */
    void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);

    /**
     * Called after the activity's super and before PermissionHelper sees the same result.
     * permissions and grantResults are parallel arrays, and they are empty when the request was
     * cancelled.
     */
    void onRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Called before super.onNewIntent. BaseActivity does not call setIntent, so
     * activity.getIntent() still holds the earlier intent unless a subclass replaces it.
     */
    void onNewIntent(BaseActivity activity, Intent intent);

    /**
     * Implementation on event when activity restores its saved instance state
     *
     * @param activity Activity to restore
     * @param savedInstanceState Activity's saved instance state
     */
    void onRestoreInstanceState(BaseActivity activity, Bundle savedInstanceState);

    /**
     * Implementation on event when activity is being created
     *
     * @param activity Activity being created
     * @param savedInstanceState Activity 's saved instance state to restore
     * @param intent Intent holding data for activity creation
     * @param pageName Predefined page name
     */
    void onActivityCreated(BaseActivity activity, Bundle savedInstanceState, Intent intent, String pageName);

    /**
     * Implementation on event when activity is saving its instance state
     *
     * @param activity Activity to save instance state
     * @param outState Activity instance state's data
     * @param outPersistentState Persistent data
     */
    void onSaveInstanceState(BaseActivity activity, Bundle outState, PersistableBundle outPersistentState);

    /**
     * Implementation on event when applications is being created
     *
     * @param application Application being created
     */
    void onAppCreate(BaseApplication application);

    /**
     * Implementation on event when activity is being resumed
     *
     * @param activity Activity to resume
     */
    void onActivityResumed(BaseActivity activity);

    /**
     * Implementation on event when application is attaching context
     *
     * @param application Application being attached with base context
     */
    void onAttachBaseContext(BaseApplication application);

    /**
     * Implementation on event when activity is being destroyed
     * @param activity Activity to destroy
     */
    void onActivityDestroyed(BaseActivity activity);
}
