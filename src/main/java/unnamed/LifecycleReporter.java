/*
 * Every lifecycle callback across the Application reaches report, which drops the ones for other
 * activities by identity, so one reporter logs for exactly one activity. The created step is
 * logged by ReporterInstaller rather than here. When its activity is destroyed, the reporter
 * unregisters itself, so it does not outlive that activity's callbacks.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * The reporter ReporterInstaller puts on one activity: it logs each lifecycle step of that
 * activity under TAG, as "<activity class> <step>". It listens through the Application, which
 * works on every API level, and ignores the other activities.
 */
public final class LifecycleReporter extends ActivityLifecycleAdapter {

    public static final String TAG = "LifecycleReporter";

    public final Activity activity;

    public LifecycleReporter(Activity activity) {
        this.activity = activity;
    }

    public void report(Activity which, String step) {
        // The test is identity, not equals: a recreated instance of the same activity class is a
        // different object, and this reporter ignores it.
        if (which == activity) {
            Log.i(TAG, activity.getClass().getSimpleName() + " " + step);
        }
    }

    @Override
    public void onActivityStarted(Activity which) {
        report(which, "started");
    }

    @Override
    public void onActivityResumed(Activity which) {
        report(which, "resumed");
    }

    @Override
    public void onActivityPaused(Activity which) {
        report(which, "paused");
    }

    @Override
    public void onActivityStopped(Activity which) {
        report(which, "stopped");
    }

    @Override
    public void onActivityDestroyed(Activity which) {
        report(which, "destroyed");
        // The activity is gone for good (a recreated one gets a reporter of its own), so this one
        // stops listening.
        if (which == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
