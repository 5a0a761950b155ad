package unnamed;

/**
 * A request passed to a ProgressListener; ProviderHost handles none, so it carries nothing.
 */
public final class WebRequest {
}
