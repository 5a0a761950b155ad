/*
 * Base for event handlers that react to events and failures and expose a Config. The no-argument
 * constructor passes a new Config.
 */
package unnamed;

public abstract class AbstractHandler {

    public AbstractHandler() {
        this(new Config());
    }

    public AbstractHandler(Config config) {
    }

    public abstract void onEvent(Event event);

    public abstract void onFailure(Event event);

    public abstract Config getConfig();

    public final void onInit() {
    }
}
