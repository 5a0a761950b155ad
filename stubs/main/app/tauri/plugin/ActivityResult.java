// Stand-in for Tauri's Android plugin library: the result handed to an @ActivityCallback method.
package app.tauri.plugin;

import android.content.Intent;

public class ActivityResult {

    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
