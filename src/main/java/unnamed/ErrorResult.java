/*
 * Carries a failure through a value slot; ResultTask rejects with it.
 */
package unnamed;

/**
 * Stands for a failed step in place of its value, keeping what was thrown.
 */
public final class ErrorResult {

    public final Throwable error;

    public ErrorResult(Throwable error) {
        this.error = error;
    }
}
