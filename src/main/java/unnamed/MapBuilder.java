package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapBuilder extends MapBuilderBase {

    // capacity that holds the given number of entries at a 0.75 load factor
    public static int initialCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        // Sizes 0 to 2 get size + 1; otherwise size / 0.75 + 1, so 10 gives 14. Negative input
        // comes back unchanged, and from 2^30 on the result is Integer.MAX_VALUE.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }

    public static Map toMap(ArrayList namedValues) {
        // Elements must be ValuePair. More than one entry gives an insertion-ordered map in
        // which a repeated key keeps its last value.
        switch (namedValues.size()) {
            case 0:
                return EmptyMap.INSTANCE;
            case 1:
                final ValuePair single = (ValuePair) namedValues.get(0);
                return Collections.singletonMap(single.first,
                        single.second);
            default:
                final Map ret = new LinkedHashMap<>(initialCapacity(namedValues.size()));
                for (Object o : namedValues) {
                    final ValuePair namedValue = (ValuePair) o;
                    ret.put(namedValue.first, namedValue.second);
                }
                return ret;
        }
    }
}
