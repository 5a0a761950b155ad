/*
 * A fixed-size byte array whose length is set once at construction.
 */
package unnamed;

/**
 * Scratch bytes for UTF-8 work, sized by the caller.
 */
public final class Utf8Buffer {

    public final byte[] bytes;

    public Utf8Buffer(int size) {
        bytes = new byte[size];
    }
}
