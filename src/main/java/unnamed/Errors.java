/*
 * Static helpers that end the caller by throwing: fail goes through Failures as
 * IllegalArgumentException, and the two dex helpers build InvalidDexException from a format
 * string.
 */
package unnamed;

/**
 * Throws the failures that the checks in TileUtils report.
 */
public final class Errors {

    public static void fail(String message) {
        Failures.reportInvalid(message);
    }

    /**
     * Called once a naming policy instance was created; nothing more is needed with it.
     */
    public static void handleCreated() {
    }

    public static void failDex(String format, Object[] args) {
        // String.format fills the placeholders of format from args.
        throw new InvalidDexException(String.format(format, args));
    }

    public static void failEncodedValue(String format, Object[] args) {
        throw new InvalidDexException(String.format(format, args));
    }
}
