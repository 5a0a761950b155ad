/*
 * Constant eight-byte headers, one for each runtime range, that a profile file starts with.
 */
package unnamed;

/**
 * Profile file headers: the magic "pro\0", then the profile version that the runtime of those
 * API levels reads, as three digits and a zero byte: 001 (API 24-25), 005 (26), 009 (27),
 * 010 (28-30) and 015 (31 and later).
 */
public final class ProfileHeaders {

    /**
     * Each array is the four magic bytes followed by four version bytes, so all of them have the
     * same length.
     */
    public static final byte[] MAGIC_API24 = {'p', 'r', 'o', 0, '0', '0', '1', 0};
    public static final byte[] MAGIC_API26 = {'p', 'r', 'o', 0, '0', '0', '5', 0};
    public static final byte[] MAGIC_API27 = {'p', 'r', 'o', 0, '0', '0', '9', 0};
    public static final byte[] MAGIC_API28 = {'p', 'r', 'o', 0, '0', '1', '0', 0};
    public static final byte[] MAGIC_API31 = {'p', 'r', 'o', 0, '0', '1', '5', 0};
}
