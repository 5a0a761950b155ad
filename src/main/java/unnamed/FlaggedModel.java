/*
 * A provider holding one fixed flag; KindProviderFactory makes it for kind 0.
 */
package unnamed;

public final class FlaggedModel extends ProviderWrapper {

    public final boolean flagged;

    public FlaggedModel(boolean flagged) {
        this.flagged = flagged;
    }
}
