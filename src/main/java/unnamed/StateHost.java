package unnamed;

/**
 * What a ParserState belongs to.
 */
public interface StateHost {
}
