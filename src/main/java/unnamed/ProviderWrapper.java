package unnamed;

/**
 * What a ProviderFactory creates.
 */
public abstract class ProviderWrapper {
}
