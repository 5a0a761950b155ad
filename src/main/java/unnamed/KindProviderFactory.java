/*
 * A ProviderFactory fixed at construction: each createProvider call makes a new object, and for
 * kind 0 that object is FlaggedModel(true), whatever class is asked for.
 */
package unnamed;

public final class KindProviderFactory implements ProviderFactory {

    public final int kind;

    public KindProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final ProviderWrapper createProvider(Class type) {
        // The requested type is ignored; any nonzero kind returns DefaultModel.
        if (kind != 0) {
            return new DefaultModel();
        } else {
            return new FlaggedModel(true);
        }
    }
}
