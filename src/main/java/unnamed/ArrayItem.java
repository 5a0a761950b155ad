package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArrayItem extends OwnedItem {

    /** Elements in order, each a NodeItem. */
    public final ArrayList items = new ArrayList();

    public ArrayItem(Owner owner) {
        super(owner);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator elements() {
        return items.iterator();
    }

    @Override
    public void serialize(JsonOutput g, WriteContext provider) {
        g.writeStartArray();
        for (Object item : items) {
            ((NodeItem) item).serialize(g, provider);
        }
        g.writeEndArray();
    }

    // Objects holding arrays compare their values, so arrays compare their elements.
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ArrayItem && items.equals(((ArrayItem) obj).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
