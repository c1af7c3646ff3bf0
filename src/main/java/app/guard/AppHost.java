/*
 * Supplies the guard's application, current activity and expected signature digest.
 */
package app.guard;

import android.app.Activity;
import android.app.Application;

public interface AppHost {
    public Application getApplication();
    public Activity getActivity();
    public String getExpectedSignature();
}
