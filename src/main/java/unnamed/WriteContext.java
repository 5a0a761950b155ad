/*
 * A one-field holder that carries a WriteConfig into node serialize calls.
 */
package unnamed;

/**
 * What a write runs under; nodes read only its config.
 */
public final class WriteContext {

    public final WriteConfig config;

    public WriteContext(WriteConfig config) {
        this.config = config;
    }
}
