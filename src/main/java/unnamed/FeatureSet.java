/*
 * A membership test over the features passed at construction.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Features switched on; every feature not named is off.
 */
public class FeatureSet {

    public final HashSet<Object> enabled;

    public FeatureSet(Object... enabled) {
        // The arguments are copied into a HashSet, so duplicates collapse and isEnabled is one
        // hash lookup.
        this.enabled = new HashSet<>(Arrays.asList(enabled));
    }

    public final boolean isEnabled(Object feature) {
        return enabled.contains(feature);
    }
}
