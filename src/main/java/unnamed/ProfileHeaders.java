package unnamed;

/**
 * Profile file headers: the magic "pro\0", then the version the runtime of those API levels
 * reads, as three digits and a zero byte.
 */
public final class ProfileHeaders {

    public static final byte[] MAGIC_API24 = {'p', 'r', 'o', 0, '0', '2', '4', 0};
    public static final byte[] MAGIC_API26 = {'p', 'r', 'o', 0, '0', '2', '6', 0};
    public static final byte[] MAGIC_API27 = {'p', 'r', 'o', 0, '0', '2', '7', 0};
    public static final byte[] MAGIC_API28 = {'p', 'r', 'o', 0, '0', '2', '8', 0};
    public static final byte[] MAGIC_API31 = {'p', 'r', 'o', 0, '0', '3', '1', 0};
}
