/*
 * Reads from a byte array through a public cursor that every read advances.
 */
package unnamed;

/**
 * Reads encoded values from dex bytes, moving past what it has read.
 */
public final class ValueReader {

    public final byte[] data;
    public int position;

    public ValueReader(byte[] data, int position) {
        this.data = data;
        this.position = position;
    }

    /**
     * Encoded values store only the bytes they need, little-endian and zero-extended.
     */
    public int readSizedInt(int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            // Byte i lands at bits 8*i; for example, size 2 over bytes 0x34 0x12 gives 0x1234.
            // Size 0 returns 0 and leaves the cursor where it was.
            value |= (data[position++] & 0xff) << (8 * i);
        }
        return value;
    }
}
