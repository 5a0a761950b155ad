/*
 * The default methods chain downward: createProviderFor maps the spec to its class through
 * SpecMapper, then createProviderWithOptions drops the options and calls createProvider.
 */
package unnamed;

/**
 * Creates providers by class. Options and a spec only lead back to the class, so every factory
 * needs to give createProvider alone.
 */
public interface ProviderFactory {

    ProviderWrapper createProvider(Class clazz);

    default ProviderWrapper createProviderWithOptions(Class clazz, ProviderOptions options) {
        return createProvider(clazz);
    }

    default ProviderWrapper createProviderFor(ProviderSpec spec, ProviderOptions options) {
        return createProviderWithOptions(SpecMapper.map(spec), options);
    }
}
