/*
 * Concatenates its arguments in order, with nothing between them.
 */
package unnamed;

public final class StringConcat {

    public static String join(String... parts) {
        return String.join("", parts);
    }
}
