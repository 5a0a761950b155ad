/*
 * The entry point into emoji metadata: it wraps a buffer positioned at the start of a flat buffer
 * and finds its root table.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The root table of an emoji font's metadata; its first field (slot 4) is the metadata version.
 */
public final class MetadataList extends FlatTable {

    public MetadataList(ByteBuffer buffer) {
        // Flat buffers are little endian and open with the root table's offset from the start.
        super(buffer.order(ByteOrder.LITTLE_ENDIAN), buffer.position() + buffer.getInt(buffer.position()));
    }
}
