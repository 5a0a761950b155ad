/*
 * Replies to one Tauri invoke from a result computed elsewhere: failures reject, and everything
 * else resolves. The two constructors take the same four values, with plugin and invoke swapped.
 */
package unnamed;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.belnenex.client.core.BelneNexCorePlugin;

/**
 * Answers an invoke on the plugin's handler thread with a result made elsewhere: an ErrorResult
 * rejects with its message; kind 1 resolves a JSObject as it is, kind 2 a FileInfo's fields.
 */
public final class ResultTask implements Runnable {

    public final Object result;
    public final Invoke invoke;
    public final BelneNexCorePlugin plugin;
    public final int kind;

    public ResultTask(Object result, Invoke invoke, BelneNexCorePlugin plugin, int kind) {
        this.result = result;
        this.invoke = invoke;
        this.plugin = plugin;
        this.kind = kind;
    }

    public ResultTask(Object result, BelneNexCorePlugin plugin, Invoke invoke, int kind) {
        this(result, invoke, plugin, kind);
    }

    @Override
    public void run() {
        if (result instanceof ErrorResult) {
            Throwable error = ((ErrorResult) result).error;
            // A throwable without a message falls back to toString, which gives at least its class
            // name, so the rejection text is never null.
            invoke.reject(error.getMessage() != null ? error.getMessage() : error.toString());
            return;
        }
        if (kind == 1) {
            invoke.resolve((JSObject) result);
            return;
        }
        // Any kind other than 1 reaches this line; the result must then be a FileInfo, or the cast
        // throws.
        FileInfo info = (FileInfo) result;
        invoke.resolve(new JSObject().put("path", info.path).put("content", info.content).put("empty", info.empty));
    }
}
