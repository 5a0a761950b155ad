/*
 * Resolves a ProviderSpec to the class it holds, with no lookup.
 */
package unnamed;

public final class SpecMapper {

    public static Class map(ProviderSpec spec) {
        return spec.type;
    }
}
