/*
 * A holder for the class a provider is made from.
 */
package unnamed;

/**
 * Describes a provider by its class.
 */
public final class ProviderSpec {

    public final Class type;

    public ProviderSpec(Class type) {
        this.type = type;
    }
}
