/*
 * One static helper that treats null and empty strings alike.
 */
package unnamed;

public final class TextChecks {

    /** Null or of length 0. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
