/*
 * Trims and blank-tests character sequences, using TileUtils.isWhitespace as the whitespace test.
 */
package unnamed;

public final class StringsHelper {

    /**
     * Drops leading and trailing whitespace, Unicode spaces included.
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && TileUtils.isWhitespace(text.charAt(start))) {
            start++;
        }
        // end > start keeps this scan from passing the first one, so text that is all whitespace
        // gives an empty subsequence.
        while (end > start && TileUtils.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }
}
