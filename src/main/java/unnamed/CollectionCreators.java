package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Creators of the mutable standard collections; each call gives a new one.
 */
public final class CollectionCreators {

    public static final ValueCreator ARRAY_LIST = ArrayList::new;
    public static final ValueCreator LINKED_HASH_MAP = LinkedHashMap::new;
    public static final ValueCreator HASH_MAP = HashMap::new;
}
