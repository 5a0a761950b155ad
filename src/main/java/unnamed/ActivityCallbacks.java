/*
 * Installs the reporter on each activity through the lifecycle creation callback.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCallbacks extends ActivityLifecycleAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ReporterInstaller.install(activity);
    }
}
