package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public final class IndexedValue implements TaggedValue {

    public final ValueSource owner;
    public final int index;

    /**
     * The value is read with marker + 1 passed as the size; owner is kept so view() can resolve
     * the index later.
     */
    public IndexedValue(ValueSource owner, ValueReader in, int marker) {
        this.owner = owner;
        index = in.readSizedInt(marker + 1);
    }

    public IndexedReference view() { return new IndexedReference(owner, index); }

    @Override public int compareTo(Object o) {
        TaggedValue o1 = (TaggedValue)o;
        int ret = Integer.compare(typeId(), o1.typeId());
        if (ret != 0) return ret;
        // Only equal type ids reach this cast, which takes id 27 to mean IndexedValue; any other
        // type with that id would throw ClassCastException.
        return view().compareWith(((IndexedValue) o1).view());
    }

    @Override public int typeId() { return 27; }

    @Override public boolean equals(Object o) {
        if (o instanceof IndexedValue) {
            IndexedValue o1 = (IndexedValue) o;
            return view().equals(o1.view());
        } else return false;
    }

    @Override public int hashCode() { return view().hashCode(); }

    @Override public String toString() {
        StringWriter sw = new StringWriter();
        try {
            new ValueWriter(sw).writeValue(this);
        } catch (IOException ex) {
            // StringWriter never throws IOException, so this branch is not expected to run.
            throw new AssertionError("Unexpected IOException");
        }
        return sw.toString();
    }
}
