/*
 * Reports a failure the user must act on in two ways: it always writes a warning to the log, and
 * it sends an error event only while a plugin instance is still reachable through the weak
 * reference.
 */
package unnamed;

import android.util.Log;

import com.belnenex.client.core.BelneNexCorePlugin;

import java.lang.ref.WeakReference;

public final class Logger {

    /**
     * A failure the user must act on: logged, and sent to the page through the loaded plugin's
     * error event.
     */
    public static void report(String message) {
        Log.w("BelneNexCore", message);
        WeakReference<BelneNexCorePlugin> ref = BelneNexCorePlugin.instanceRef;
        BelneNexCorePlugin plugin = ref != null ? ref.get() : null;
        if (plugin != null) {
            plugin.emit("error", message, true);
        }
    }
}
