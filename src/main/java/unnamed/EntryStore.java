package unnamed;

/**
 * The buffer a ParserState owns.
 */
public final class EntryStore {
}
