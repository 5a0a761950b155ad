/*
 * Holds an index read from a ValueReader together with the source it refers to. That pair is
 * resolved into an IndexedReference on demand for comparison, equality and hashing, and the string
 * form comes from ValueWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public final class IndexedValue implements TaggedValue {

    public final ValueSource owner;
    public final int index;

    /**
     * The value is read with valueArg + 1 passed as the size; owner is kept so view() can resolve
     * the index later.
     */
    public IndexedValue(ValueSource owner, ValueReader in, int valueArg) {
        this.owner = owner;
        index = in.readSizedInt(valueArg + 1);
    }

    public IndexedReference view() { return new IndexedReference(owner, index); }

    /**
     * A value with a different type id sorts by id alone; with an equal id the other object is
     * cast and compared by its resolved reference.
     */
    @Override public int compareTo(Object o) {
        TaggedValue other = (TaggedValue)o;
        int ret = Integer.compare(typeId(), other.typeId());
        if (ret != 0) return ret;
        return view().compareWith(((IndexedValue) other).view());
    }

    @Override public int typeId() { return 27; }

    /**
     * equals and hashCode both work on the resolved view, not on owner and index directly.
     */
    @Override public boolean equals(Object o) {
        if (o instanceof IndexedValue) {
            return view().equals(((IndexedValue) o).view());
        } else return false;
    }

    @Override public int hashCode() { return view().hashCode(); }

    @Override public String toString() {
        StringWriter sw = new StringWriter();
        try {
            new ValueWriter(sw).writeValue(this);
        } catch (IOException ex) {
            // StringWriter does not throw IOException, so this branch is treated as unreachable.
            throw new AssertionError("Unexpected IOException");
        }
        return sw.toString();
    }
}
