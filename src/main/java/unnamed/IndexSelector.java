/*
 * Serializable pair of indices. resolveValue forwards the first index to selectors of kind 0 and
 * the second to selectors of kind 1, and returns the selector's answer.
 */
package unnamed;

import java.io.Serializable;

public final class IndexSelector implements Serializable {

    public final int firstIndex;
    public final int secondIndex;

    public IndexSelector(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public final boolean resolveValue(Selector selector) {
        switch (selector.kind()) {
            case 1:
                return selector.select(secondIndex);
            case 0:
                return selector.select(firstIndex);
            default:
                // Any other kind is reported through Checks.fail; if that returns, throw null
                // raises a NullPointerException.
                Checks.fail();
                throw null;
        }
    }
}
