package unnamed;

import java.util.Collections;
import java.util.Iterator;

/**
 * Defaults of a node without children; containers override them.
 */
public abstract class BaseItem implements NodeItem {

    @Override
    public NodeItem get(String fieldName) {
        return null;
    }

    @Override
    public Iterator fields() {
        return Collections.emptyIterator();
    }

    @Override
    public Iterator elements() {
        return Collections.emptyIterator();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Objects override this. Any other value has no property to hold its id, so the writer wraps
     * the whole value; the null shape says it is no object.
     */
    @Override
    public void serializeWithType(JsonOutput g, WriteContext provider, TypeIdWriter typeSer) {
        TypeIdInfo info = typeSer.writeTypePrefix(g, typeSer.typeId(null, this));
        serialize(g, provider);
        typeSer.writeTypeSuffix(g, info);
    }
}
