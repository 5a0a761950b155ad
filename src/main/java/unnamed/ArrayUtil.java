package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtil {

    public static List asList(Object[] values) {
        return Arrays.asList(values);
    }
}
