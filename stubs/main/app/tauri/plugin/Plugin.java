// Stand-in for Tauri's Android plugin library: the base class of a plugin, created by the runtime
// with the app's activity. Events it triggers are kept, as the page would receive them.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public abstract class Plugin {

    public final Activity activity;
    /** Every event triggered so far, in order: the event name and its data. */
    public final List<Object[]> triggered = new ArrayList<>();
    /** Invokes waiting for an activity result, with the callback that takes it, by request code. */
    public final List<Object[]> pendingResults = new ArrayList<>();

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    public void load(WebView webView) {
    }

    public void trigger(String event, JSObject data) {
        synchronized (triggered) {
            triggered.add(new Object[]{event, data});
        }
    }

    /** Starts intent for a result that the runtime hands to the @ActivityCallback method named. */
    public void startActivityForResult(Invoke invoke, Intent intent, String callbackName) {
        int requestCode = 0x7A00 + pendingResults.size();
        pendingResults.add(new Object[]{requestCode, invoke, callbackName});
        activity.startActivityForResult(intent, requestCode);
    }
}
