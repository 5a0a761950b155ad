/*
 * Exercises ConcatTokenStream, which joins token streams built with SourceTokenStream. In the
 * first test, a concat of a concat is flattened into the inner one's remaining streams. Names,
 * numbers, text and locations are then expected from whichever stream is active. The second test
 * checks that skipChildren follows nesting across the boundary between two streams. The third
 * checks that one close reaches every stream, including nested ones.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.TokenType.*;

import org.junit.Test;

public class TokenStreamTest {

    /**
     * Arguments alternate a token type and its value, with null where the token carries none, as
     * in tokens(FIELD_NAME, "n", VALUE_NUMBER_INT, 7).
     */
    static SourceTokenStream tokens(Object... pairs) {
        return new SourceTokenStream(pairs);
    }

    @Test
    public void concatReadsStreamsInOrderFromTheActiveOne() {
        SourceTokenStream a = tokens(START_OBJECT, null, FIELD_NAME, "n", VALUE_NUMBER_INT, 7, END_OBJECT, null);
        SourceTokenStream b = tokens(VALUE_STRING, "x");
        SourceTokenStream c = tokens(VALUE_NUMBER_FLOAT, 2.5, VALUE_TRUE, null);
        ConcatTokenStream inner = ConcatTokenStream.concat(b, c);
        assertEquals(VALUE_STRING, inner.nextToken());
        assertEquals(VALUE_NUMBER_FLOAT, inner.nextToken());
        ConcatTokenStream all = ConcatTokenStream.concat(a, inner);
        // The two reads above used up b and left inner on c, so the flattened array is expected to
        // hold only a and c.
        assertArrayEquals(new TokenStream[] {a, c}, all.tokens);
        assertEquals(START_OBJECT, all.nextToken());
        assertEquals(FIELD_NAME, all.nextToken());
        assertEquals(VALUE_NUMBER_INT, all.nextToken());
        assertEquals("n", all.getCurrentName());
        // The 7 given as an Integer is expected back as 7L, with kind INT.
        assertEquals(7L, all.getLongValue());
        assertEquals(NumberKind.INT, all.getNumberType());
        assertEquals(END_OBJECT, all.nextToken());
        // At a's end, c still holds VALUE_TRUE, so hasNext is expected true; once that last token
        // is current, it is expected false.
        assertTrue(all.hasNext());
        assertEquals(VALUE_TRUE, all.nextToken());
        assertFalse(all.hasNext());
        assertEquals("true", all.getText());
        // VALUE_TRUE is c's second token, so the index is expected to be 1, counted within c and
        // not across the whole concat.
        assertEquals(1, all.getTokenLocation().index);
        assertNull(all.nextToken());
    }

    @Test
    public void skipChildrenCountsNestingAcrossStreams() {
        ConcatTokenStream t = ConcatTokenStream.concat(tokens(VALUE_STRING, "v", START_ARRAY, null, START_OBJECT, null),
                tokens(END_OBJECT, null, END_ARRAY, null, VALUE_NULL, null));
        t.nextToken();
        t.skipChildren();
        assertEquals(VALUE_STRING, t.getCurrentToken());
        t.nextToken();
        // From START_ARRAY, the skip must pass START_OBJECT in the first stream and END_OBJECT in
        // the second, stopping at the matching END_ARRAY.
        t.skipChildren();
        assertEquals(END_ARRAY, t.getCurrentToken());
        assertEquals(VALUE_NULL, t.nextToken());
    }

    @Test
    public void closeClosesEveryRemainingStream() throws Exception {
        SourceTokenStream a = tokens(VALUE_NULL, null);
        SourceTokenStream b = tokens(VALUE_NULL, null);
        SourceTokenStream c = tokens(VALUE_NULL, null);
        ConcatTokenStream t = ConcatTokenStream.concat(a, ConcatTokenStream.concat(b, c));
        t.close();
        // b and c sit inside the nested concat, so closing the outer one is expected to close them
        // as well, after which nextToken gives null.
        assertTrue(a.isClosed() && b.isClosed() && c.isClosed());
        assertNull(t.nextToken());
    }
}
