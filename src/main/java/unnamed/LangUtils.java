/*
 * Small static helpers: an equality check passed on to CommonUtils, and a close that never hides
 * the failure that came first.
 */
package unnamed;

import java.io.Closeable;

public final class LangUtils {

    public static boolean areEqual(Object first, Object second) {
        return CommonUtils.areEqual(first, second);
    }

    /**
     * Closes after a failure: a failure of close itself is kept as suppressed by the first one.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            if (cause == null) {
                // With no earlier failure, the close failure is thrown itself, wrapped in an
                // unchecked exception.
                throw new RuntimeException(closeFailure);
            }
            cause.addSuppressed(closeFailure);
        }
    }
}
