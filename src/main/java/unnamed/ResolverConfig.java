/*
 * A FeatureSet of MapperOptions that also carries the reader enum resolution uses for aliases and
 * defaults.
 */
package unnamed;

/**
 * The MapperOptions switched on, and where enum aliases and defaults are read from.
 */
public final class ResolverConfig extends FeatureSet {

    public final EnumAnnotationReader introspector;

    public ResolverConfig(EnumAnnotationReader introspector, MapperOption... enabled) {
        // The array is passed as the array itself, so each option becomes one member of the set.
        super((Object[]) enabled);
        this.introspector = introspector;
    }

    public EnumAnnotationReader getIntrospector() {
        return introspector;
    }
}
