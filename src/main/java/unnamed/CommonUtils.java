package unnamed;

public final class CommonUtils {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * A dex magic is "dex\n", three version digits and a zero byte. Returns the version, or -1
     * when the 8 bytes at offset are no dex magic.
     */
    public static int parseDexMagicVersion(byte[] bytes, int offset) {
        if (bytes[offset] != 'd' || bytes[offset + 1] != 'e' || bytes[offset + 2] != 'x'
                || bytes[offset + 3] != '\n' || bytes[offset + 7] != 0) {
            return -1;
        }
        int version = 0;
        for (int i = 4; i < 7; i++) {
            int digit = bytes[offset + i] - '0';
            if (digit < 0 || digit > 9) {
                return -1;
            }
            version = version * 10 + digit;
        }
        return version;
    }
}
