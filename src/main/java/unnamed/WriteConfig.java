/*
 * Bundles two feature sets: itself for the write features given at construction, and nodeFeatures,
 * kept as passed.
 */
package unnamed;

/**
 * The WriteFeatures switched on, plus the PropertyFeatures that node writing reads.
 */
public final class WriteConfig extends FeatureSet {

    public final FeatureSet nodeFeatures;

    public WriteConfig(FeatureSet nodeFeatures, WriteFeature... enabled) {
        super((Object[]) enabled);
        this.nodeFeatures = nodeFeatures;
    }
}
