package unnamed;

public final class Checks {

    /**
     * Reached only when a switch meets a kind it has no branch for.
     */
    public static void fail() {
        Failures.reportFailure("No branch for this kind");
    }
}
