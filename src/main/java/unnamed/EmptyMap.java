/*
 * A single shared map that always has no entries; every read sees an empty entry set.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * Shared empty map; AbstractMap refuses every change.
 */
public final class EmptyMap extends AbstractMap {

    public static final EmptyMap INSTANCE = new EmptyMap();

    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }
}
