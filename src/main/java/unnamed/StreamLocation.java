/*
 * A position that SourceTokenStream fills with one past the current pair index.
 */
package unnamed;

/**
 * Where the stream stands: the index of the next token it will read.
 */
public final class StreamLocation {

    public final int index;

    public StreamLocation(int index) {
        this.index = index;
    }
}
