/*
 * A read-side view of a JSON tree node: a type code, field lookup by name, iteration over fields
 * or elements, and an emptiness test.
 */
package unnamed;

import java.util.Iterator;

/**
 * A node of the JSON tree. getType codes: 1 array, 5 null, 7 object, 9 text.
 */
public interface NodeItem extends SerializableItem {

    int getType();

    NodeItem get(String fieldName);

    /** Map entries of field name and node; empty for anything but an object. */
    Iterator fields();

    /** Child nodes in order. */
    Iterator elements();

    boolean isEmpty();
}
