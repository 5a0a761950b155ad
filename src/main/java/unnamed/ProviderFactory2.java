package unnamed;

public final class ProviderFactory2 implements ProviderFactory {

    public final int kind;

    public ProviderFactory2(int kind) {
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
