/*
 * Checks the dex helpers in TileUtils: reading the header version, the errors raised for short,
 * malformed or unsupported headers, the bound check on an encoded value's argument and the UTF-8
 * error text. It also covers IndexedValue, which reads an index through ValueReader and resolves
 * it to a field name through a ValueSource, and IndexSelector, which picks one of two indexes by a
 * selector's kind. Failures are compared by their exact message text through dexFailure.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class DexValueTest {

    /** A 44-byte dex header with the endian tag at 40. */
    private static byte[] header(String version, int endianTag) {
        // Eight magic bytes: dex, newline, three version characters, NUL; copyOf pads with zeros
        // to the 44 bytes the reader needs.
        byte[] bytes = Arrays.copyOf(("dex\n" + version + "\0").getBytes(), 44);
        for (int i = 0; i < 4; i++) {
            // Writes the tag low byte first, so 0x12345678 lands as 78 56 34 12 at offsets 40 to
            // 43.
            bytes[40 + i] = (byte) (endianTag >>> (8 * i));
        }
        return bytes;
    }

    private static String dexFailure(ThrowingRunnable call) {
        return assertThrows(InvalidDexException.class, call).getMessage();
    }

    @Test
    public void readsDexVersionAtOffset() {
        byte[] file = new byte[46];
        // The header sits at offset 2, so the reader must honour its start offset instead of
        // reading from 0.
        System.arraycopy(header("039", 0x12345678), 0, file, 2, 44);
        assertEquals(39, TileUtils.readDexVersion(file, 2));
    }

    @Test
    public void headerCheckFailures() {
        // 43 bytes is one short of a full header, so a valid magic alone does not pass.
        byte[] cut = Arrays.copyOf(header("035", 0x12345678), 43);
        assertEquals("File is too short", dexFailure(() -> TileUtils.readDexVersion(new byte[7], 0)));
        assertEquals("File is too short", dexFailure(() -> TileUtils.readDexVersion(cut, 0)));
        // When the version characters are not digits, the message lists all eight magic bytes in
        // hex.
        assertEquals("Not a valid dex magic value: 64 65 78 0a 30 33 78 00",
                dexFailure(() -> TileUtils.readDexVersion(header("03x", 0x12345678), 0)));
        // 036 is refused while 035 and 039 are accepted.
        assertEquals("Dex version 036 is not supported",
                dexFailure(() -> TileUtils.readDexVersion(header("036", 0x12345678), 0)));
        // The byte-swapped tag is taken as big endian and refused; any other value, such as 1, is
        // reported in hex.
        assertEquals("Big endian dex files are not supported",
                dexFailure(() -> TileUtils.readDexVersion(header("035", 0x78563412), 0)));
        assertEquals("Invalid endian tag: 0x1", dexFailure(() -> TileUtils.readDexVersion(header("035", 1), 0)));
    }

    @Test
    public void checksValueArgUpperBound() {
        // The bound is inclusive: 3 with a maximum of 3 passes.
        TileUtils.checkValueArg(3, 3);
        // A maximum of 0 gets the single-value wording; other maximums get the range wording.
        assertEquals("Invalid value_arg value 1 for an encoded_value. Expecting 0",
                dexFailure(() -> TileUtils.checkValueArg(1, 0)));
        assertEquals("Invalid value_arg value 4 for an encoded_value. Expecting 0..3, inclusive",
                dexFailure(() -> TileUtils.checkValueArg(4, 3)));
    }

    @Test
    public void reportsBadUtf8Byte() {
        // The byte is printed as two hex digits and offset 16 as eight hex digits, 00000010.
        assertEquals("bad utf-8 byte c3 at offset 00000010", assertThrows(IllegalArgumentException.class,
                () -> Utf8Utils.throwInvalidUtf8(0xC3, 16)).getMessage());
    }

    @Test
    public void enumValueReadsResolvesComparesAndPrints() {
        String blueName = "Lp/Color;->BLUE:Lp/Color;";
        ValueSource fields = index -> index == 257 ? blueName : "Lp/Color;->RED:Lp/Color;";
        // Marker 1: a two-byte little-endian index after the byte already read.
        IndexedValue blue = new IndexedValue(fields, new ValueReader(new byte[]{0x3b, 1, 1}, 1), 1);
        // Marker 0 reads one byte, here index 0; the bytes 1, 1 above give 1 + 1 × 256 = 257.
        IndexedValue red = new IndexedValue(fields, new ValueReader(new byte[]{0}, 0), 0);
        // Index 5, but its source names every index BLUE, so equality and hash follow the resolved
        // name, not the index.
        IndexedValue otherBlue = new IndexedValue(index -> blueName, new ValueReader(new byte[]{5}, 0), 0);
        assertEquals(257, blue.index);
        // BLUE sorts before RED even though 257 > 0, so ordering also goes by the name.
        assertTrue(blue.compareTo(red) < 0);
        assertEquals(blue, otherBlue);
        assertEquals(blue.hashCode(), otherBlue.hashCode());
        assertNotEquals(blue, red);
        assertEquals(".enum " + blueName, blue.toString());
    }

    @Test
    public void selectorPicksIndexByKind() {
        IndexSelector indexes = new IndexSelector(3, 8);
        // Kind 0 tests the first index, 3; kind 1 tests the second, 8; any other kind throws.
        assertTrue(indexes.resolveValue(selector(0, 3)));
        assertTrue(indexes.resolveValue(selector(1, 8)));
        assertThrows(IllegalStateException.class, () -> indexes.resolveValue(selector(2, 3)));
    }

    private static Selector selector(int kind, int wanted) {
        return new Selector() {
            @Override public int kind() { return kind; }
            @Override public boolean select(int index) { return index == wanted; }
        };
    }
}
