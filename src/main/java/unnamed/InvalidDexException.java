/*
 * An unchecked failure for malformed dex data, carrying only a message.
 */
package unnamed;

public final class InvalidDexException extends RuntimeException {

    public InvalidDexException(String message) {
        super(message);
    }
}
