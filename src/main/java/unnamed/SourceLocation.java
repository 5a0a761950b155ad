/*
 * A record of a read position: the source object, which may be null, and its line and column.
 */
package unnamed;

/**
 * Where a value was read from; -1 marks a line or column that is not known.
 */
public final class SourceLocation {

    public final Object source;
    public final int line;
    public final int column;

    public SourceLocation(Object source, int line, int column) {
        this.source = source;
        this.line = line;
        this.column = column;
    }
}
