/*
 * Writes smali-style text for a value directly to the given Writer.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Prints encoded values as text in the smali style.
 */
public final class ValueWriter {

    public final Writer out;

    public ValueWriter(Writer out) {
        this.out = out;
    }

    /**
     * Enum values (type 27) are the only encoded values the app reads.
     */
    public void writeValue(TaggedValue value) throws IOException {
        out.write(".enum ");
        // The value is cast to IndexedValue, so any other TaggedValue throws ClassCastException
        // here.
        out.write(((IndexedValue) value).view().name);
    }
}
