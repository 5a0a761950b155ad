package unnamed;

/**
 * What AbstractHandler's onEvent and onFailure receive.
 */
public final class Event {
}
