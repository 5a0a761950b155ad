package unnamed;

/**
 * Settings an AbstractHandler is made with; subclasses say what getConfig returns.
 */
public final class Config {
}
