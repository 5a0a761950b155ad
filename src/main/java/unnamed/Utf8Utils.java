package unnamed;

public abstract class Utf8Utils {

    public static final Utf8Buffer buffer = new Utf8Buffer(1);

    /**
     * Always throws. It prints the low 8 bits of a as two hex digits and b as eight: a 0xC3 and b
     * 16 give "c3" and "00000010".
     */
    public static void throwInvalidUtf8(int a, int b) {
        char[] byteDigits = new char[2];
        for (int digit = 0; digit < 2; digit++) {
            byteDigits[1 - digit] = Character.forDigit(a & 0xf, 16);
            a >>= 4;
        }
        char[] offsetDigits = new char[8];
        for (int digit = 0; digit < 8; digit++) {
            offsetDigits[7 - digit] = Character.forDigit(b & 0xf, 16);
            b >>= 4;
        }
        throw new IllegalArgumentException(
                "bad utf-8 byte "
                        + new String(byteDigits)
                        + " at offset "
                        + new String(offsetDigits));
    }
}
