/*
 * Levels form a linked stack through parent: SourceTokenStream pushes a level for each struct
 * start and pops it at the matching end.
 */
package unnamed;

/**
 * One nesting level of a stream: the root, an object or an array.
 */
public final class ParsingContext {

    public final ParsingContext parent;
    /** START_OBJECT or START_ARRAY that opened the level; null at the root. */
    public final TokenType opener;
    /** The last field name read on this level. */
    public String currentName;
    /** What the caller is building for this level. */
    public Object currentValue;

    /**
     * currentName and currentValue start out null and are filled as the level is read.
     */
    public ParsingContext(ParsingContext parent, TokenType opener) {
        this.parent = parent;
        this.opener = opener;
    }
}
