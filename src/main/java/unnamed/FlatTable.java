/*
 * Base for typed views over one flat buffer table, finding field offsets through the table's
 * vtable.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * A table in a flat buffer. The int at position is the signed distance back to the table's
 * vtable: a short with the vtable's size in bytes, then one short a field giving the field's
 * offset from position, 0 for a field the table leaves out.
 */
public abstract class FlatTable {

    public final ByteBuffer buffer;
    public final int position;

    protected FlatTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /**
     * slot is the field's byte offset in the vtable (4 for the first field). Returns 0 when the
     * field is absent, including slots past the end of an older, shorter vtable.
     */
    public int fieldOffset(int slot) {
        // getInt is signed, so a negative distance puts the vtable after the table; position 100
        // holding 12 gives vtable 88.
        int vtable = position - buffer.getInt(position);
        // Example: with a vtable size of 8, slots 4 and 6 are read, and slot 8 gives 0.
        return slot < buffer.getShort(vtable) ? buffer.getShort(vtable + slot) : 0;
    }
}
