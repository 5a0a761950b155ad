/*
 * Turns a message into the matching unchecked exception: bad input becomes
 * IllegalArgumentException, and a bad state becomes IllegalStateException.
 */
package unnamed;

/**
 * Throws the argument and state failures that callers report; the plugin turns them into a
 * rejection with the same message.
 */
public final class Failures {

    public static void reportInvalid(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportFailure(String message) {
        throw new IllegalStateException(message);
    }
}
