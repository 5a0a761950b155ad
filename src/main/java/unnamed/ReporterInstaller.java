/*
 * Attaches a LifecycleReporter to one activity; report runs before the reporter is registered, so
 * the created step is always logged first.
 */
package unnamed;

import android.app.Activity;

public final class ReporterInstaller {

    /**
     * Called from the activity's creation, which the new reporter has missed, so it reports that
     * step itself and then listens for the rest.
     */
    public static void install(Activity activity) {
        LifecycleReporter reporter = new LifecycleReporter(activity);
        reporter.report(activity, "created");
        activity.getApplication().registerActivityLifecycleCallbacks(reporter);
    }
}
