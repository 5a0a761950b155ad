/*
 * Replays a flat array of token and value pairs as a TokenStream, keeping a ParsingContext stack
 * in step: a struct start pushes a level, a struct end pops one, and a field name sets the name of
 * the current level. index counts pairs, so pair i sits at source[2i] and source[2i + 1]; the
 * array must hold whole pairs. Closing stops further tokens but leaves the current one readable.
 */
package unnamed;

import java.util.Objects;

/**
 * A TokenStream over tokens the caller gives with their values.
 */
public final class SourceTokenStream extends TokenStream {

    /**
     * Pairs of a TokenType and its value: the name of a FIELD_NAME, the String, Number or
     * embedded object of a value, null for the rest.
     */
    public final Object[] source;
    public TokenCodec codec;
    /** Pair index of the current token; -1 before the first. */
    public int index = -1;
    public TokenType current;
    public Object value;
    public ParsingContext context = new ParsingContext(null, null);
    public boolean closed;

    public SourceTokenStream(Object... source) {
        this.source = source;
    }

    @Override
    public TokenType nextToken() {
        if (!hasNext()) {
            current = null;
            value = null;
            // At the end current is cleared, so getCurrentToken and getText return null
            // afterwards.
            return null;
        }
        index++;
        current = (TokenType) source[index * 2];
        value = source[index * 2 + 1];
        // Example: START_OBJECT, FIELD_NAME "a", START_ARRAY leaves three levels (root, the object
        // named a, then the array), and getCurrentName on the array token gives "a".
        if (current.structStart) {
            context = new ParsingContext(context, current);
        } else if (current.structEnd && context.parent != null) {
            // a source may start inside a struct that an earlier stream opened: its end keeps the root
            context = context.parent;
        } else if (current == TokenType.FIELD_NAME) {
            context.currentName = (String) value;
        }
        return current;
    }

    @Override
    public boolean hasNext() {
        // (index + 1) * 2 is the key slot of the next pair, and closed wins over any tokens left.
        return !closed && (index + 1) * 2 < source.length;
    }

    @Override
    public TokenType getCurrentToken() {
        return current;
    }

    // a struct start has already entered its own level; its name is on the level around it
    @Override
    public String getCurrentName() {
        return (current != null && current.structStart ? context.parent : context).currentName;
    }

    @Override
    public String getText() {
        if (current == null) {
            return null;
        }
        // A token with fixed text returns that text; any other token prints its value, or gives
        // null when the value is null.
        return current.text != null ? current.text : Objects.toString(value, null);
    }

    @Override
    public Number getNumberValue() {
        return (Number) value;
    }

    @Override
    public Object getEmbeddedObject() {
        return current == TokenType.VALUE_EMBEDDED_OBJECT ? value : null;
    }

    @Override
    public ParsingContext getParsingContext() {
        return context;
    }

    @Override
    public TokenLocation getTokenLocation() {
        // The token location is the current pair index and the stream location is the next one, so
        // after the first token they are 0 and 1.
        return new TokenLocation(index);
    }

    @Override
    public StreamLocation getStreamLocation() {
        return new StreamLocation(index + 1);
    }

    @Override
    public TokenCodec getCodec() {
        return codec;
    }

    @Override
    public void clearCurrentToken() {
        // Only the current token is dropped; the context stack and index stay, so reading resumes
        // with the next pair.
        current = null;
        value = null;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    // the level a struct opened is left when the context is back to the one around it
    @Override
    public TokenStream skipChildren() {
        if (current != null && current.structStart) {
            ParsingContext outer = context.parent;
            // The empty loop reads until a pop returns to outer, with nested structs pushing and
            // popping along the way. Example: START_OBJECT, START_ARRAY, END_ARRAY, END_OBJECT
            // stops on END_OBJECT, and a source that ends first stops at null.
            while (context != outer && nextToken() != null) {
            }
        }
        return this;
    }
}
