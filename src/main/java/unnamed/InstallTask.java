/*
 * Carries one install result to the loader's listener; whoever runs the task picks the thread the
 * listener is called on.
 */
package unnamed;

import java.io.Serializable;

/**
 * Runs on the loader's executor so the listener hears the result off the caller's thread.
 */
public final class InstallTask implements Runnable {

    public final AssetProfileLoader loader;
    public final int code;
    public final Serializable payload;
    /**
     * Which install step the task belongs to; the loader makes only kind 2, result delivery.
     */
    public final int kind;

    public InstallTask(AssetProfileLoader loader, int code, Serializable payload, int kind) {
        this.loader = loader;
        this.code = code;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The listener is read from the loader when the task runs, not when it is made, and kind
        // plays no part here.
        loader.listener.logInstallResult(code, payload);
    }
}
