package unnamed;

public abstract class Utf8Utils {

    public static final Utf8Buffer buffer = new Utf8Buffer(1);

    /**
     * Always throws. It prints the low 8 bits of byteValue as two hex digits and offset as eight:
     * byteValue 0xC3 and offset 16 give "c3" and "00000010".
     */
    public static void throwInvalidUtf8(int byteValue, int offset) {
        char[] byteDigits = new char[2];
        for (int digit = 0; digit < 2; digit++) {
            byteDigits[1 - digit] = Character.forDigit(byteValue & 0xf, 16);
            byteValue >>= 4;
        }
        char[] offsetDigits = new char[8];
        for (int digit = 0; digit < 8; digit++) {
            offsetDigits[7 - digit] = Character.forDigit(offset & 0xf, 16);
            offset >>= 4;
        }
        throw new IllegalArgumentException(
                "bad utf-8 byte "
                        + new String(byteDigits)
                        + " at offset "
                        + new String(offsetDigits));
    }
}
