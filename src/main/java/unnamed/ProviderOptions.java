package unnamed;

/**
 * Extra creation inputs; the factories here need none, so nothing is carried.
 */
public final class ProviderOptions {
}
