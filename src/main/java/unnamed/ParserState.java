/*
 * Holds per-parse state for one owner: a nesting depth that starts at zero, and an entry buffer.
 */
package unnamed;

public final class ParserState {

    public final StateHost owner;
    public int depth = 0;
    public final EntryStore buf = new EntryStore();

    public ParserState(StateHost owner) {
        this.owner = owner;
    }
}
