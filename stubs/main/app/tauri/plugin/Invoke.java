// Stand-in for Tauri's Android plugin library: one call of a plugin command by the page. It keeps
// what was resolved or rejected, so the caller (the page's side, here the host) can read it.
package app.tauri.plugin;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Invoke {

    public final String command;
    private final JSObject args;
    public volatile JSObject resolved;
    public volatile String rejected;
    private final CountDownLatch answered = new CountDownLatch(1);

    public Invoke(String command, JSObject args) {
        this.command = command;
        this.args = args;
    }

    public JSObject getArgs() {
        return args;
    }

    public void resolve(JSObject data) {
        resolved = data;
        answered.countDown();
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void reject(String message) {
        rejected = message;
        answered.countDown();
    }

    public boolean isAnswered() {
        return answered.getCount() == 0;
    }

    /** Waits for the answer of a command that finishes on another thread. */
    public boolean await(long millis) throws InterruptedException {
        return answered.await(millis, TimeUnit.MILLISECONDS);
    }
}
