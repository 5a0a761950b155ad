/*
 * A pull-style token reader. Subclasses supply only the primitives: the current token, its text,
 * its Number or embedded object, its position, the codec, and the moves between tokens. All
 * derived getters build on those. Type checks go through getCurrentToken, numeric getters convert
 * the single Number from getNumberValue, and text getters wrap getText. Callers advance with
 * nextToken and then query. The derived getters read whatever token is current, so before the
 * first nextToken they see no token.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A stream of tokens read one at a time. A stream gives its tokens, their text and values, and
 * where it stands; the other getters are worked out from those.
 */
public abstract class TokenStream implements Closeable {

    /** The next token, or null once the stream has no more. */
    public abstract TokenType nextToken();

    /** Null before the first token, at the end and after clearCurrentToken. */
    public abstract TokenType getCurrentToken();

    /** The field name of the current token, or of the struct it opens. */
    public abstract String getCurrentName();

    public abstract String getText();

    public abstract Number getNumberValue();

    public abstract Object getEmbeddedObject();

    public abstract ParsingContext getParsingContext();

    public abstract TokenLocation getTokenLocation();

    public abstract StreamLocation getStreamLocation();

    public abstract TokenCodec getCodec();

    public abstract void clearCurrentToken();

    public abstract boolean isClosed();

    public abstract boolean hasNext();

    /** On a struct start, moves to its matching end; on any other token does nothing. */
    public abstract TokenStream skipChildren();

    public TokenCodec getCurrentCodec() {
        return getCodec();
    }

    /**
     * Converts getText on every call, so each caller gets its own array; null text gives null.
     */
    public char[] getTextCharacters() {
        String text = getText();
        return text == null ? null : text.toCharArray();
    }

    /**
     * Counts the chars of getText, and null text reads as length 0.
     */
    public int getTextLength() {
        String text = getText();
        return text == null ? 0 : text.length();
    }

    // getTextCharacters gives a fresh copy, so the text starts at 0 of it
    public int getTextOffset() {
        return 0;
    }

    // text is kept as a String, never in a shared character buffer
    public boolean hasTextCharacters() {
        return false;
    }

    public boolean hasToken(TokenType t) {
        return getCurrentToken() == t;
    }

    public boolean isExpectedStartArrayToken() {
        return getCurrentToken() == TokenType.START_ARRAY;
    }

    public boolean isBoolean() {
        TokenType t = getCurrentToken();
        return t == TokenType.VALUE_TRUE || t == TokenType.VALUE_FALSE;
    }

    public boolean isNumber() {
        TokenType t = getCurrentToken();
        return t == TokenType.VALUE_NUMBER_INT || t == TokenType.VALUE_NUMBER_FLOAT;
    }

    public boolean isScalar() {
        TokenType t = getCurrentToken();
        // Any token that neither opens nor closes a struct and is not a field name counts, so
        // strings, numbers, booleans, null and embedded objects all qualify; with no current token
        // the result is false.
        return t != null && !t.structStart && !t.structEnd && t != TokenType.FIELD_NAME;
    }

    public boolean isNaN() {
        // isNumber is checked first, so getDoubleValue is only reached on a number token.
        return isNumber() && Double.isNaN(getDoubleValue());
    }

    // 0 stands for no token, so ids start at 1
    public int getCurrentTokenId() {
        TokenType t = getCurrentToken();
        // For example, START_OBJECT (ordinal 0) gets id 1 and VALUE_NULL (ordinal 11) gets id 12,
        // so reordering TokenType changes every id.
        return t == null ? 0 : t.ordinal() + 1;
    }

    public boolean hasTokenId() {
        return getCurrentToken() != null;
    }

    public int getIntValue() {
        // The narrowing getters use Number's own conversions, so out-of-range values are
        // truncated, not refused; for example, a long 4294967297 gives int 1.
        return getNumberValue().intValue();
    }

    public long getLongValue() {
        return getNumberValue().longValue();
    }

    public short getShortValue() {
        return getNumberValue().shortValue();
    }

    public byte getByteValue() {
        return getNumberValue().byteValue();
    }

    public double getDoubleValue() {
        return getNumberValue().doubleValue();
    }

    public float getFloatValue() {
        return getNumberValue().floatValue();
    }

    public BigDecimal getDecimalValue() {
        Number n = getNumberValue();
        // A BigDecimal is returned as it is. Any other Number goes through its toString, so a
        // Double 0.1 becomes exactly 0.1 rather than its binary expansion.
        return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
    }

    public BigInteger getBigIntegerValue() {
        // Drops any fraction of the decimal, so 2.7 gives 2 and -2.7 gives -2.
        return getDecimalValue().toBigInteger();
    }

    // numbers are kept as they were given, so they are exact already
    public Object getNumberValueExact() {
        return getNumberValue();
    }

    /** Null on a token that is no number. */
    public NumberKind getNumberType() {
        if (!isNumber()) {
            return null;
        }
        Number n = getNumberValue();
        // The kind comes from the Number's runtime class; any class not listed, such as Integer,
        // Short or Byte, falls through to INT.
        return n instanceof Long ? NumberKind.LONG
                : n instanceof BigInteger ? NumberKind.BIG_INTEGER
                : n instanceof Float ? NumberKind.FLOAT
                : n instanceof Double ? NumberKind.DOUBLE
                : n instanceof BigDecimal ? NumberKind.BIG_DECIMAL : NumberKind.INT;
    }

    public int getIntValueOrZero() {
        // The isNumber guard keeps non-number tokens away from getNumberValue, so they give 0.
        return isNumber() ? getIntValue() : 0;
    }

    public long getLongValueOrZero() {
        return isNumber() ? getLongValue() : 0L;
    }

    /** The text of a string value; null on any other token. */
    public String getStringValue() {
        return getCurrentToken() == TokenType.VALUE_STRING ? getText() : null;
    }

    /** The text of any scalar but null; null on other tokens. */
    public String getValueAsString() {
        return isScalar() && getCurrentToken() != TokenType.VALUE_NULL ? getText() : null;
    }

    /** Embedded bytes as they are; a string value is decoded as base64 of the variant. */
    public byte[] getBinaryValue(BinaryVariant variant) {
        Object embedded = getEmbeddedObject();
        // Only a byte[] embedded object is taken as binary; anything else, including no embedded
        // object, falls to decoding getText with the variant's decoder.
        return embedded instanceof byte[] ? (byte[]) embedded : variant.decoder.decode(getText());
    }

    /** Hands the binary value to the sink and returns its length. */
    public int readValue(BinaryVariant variant, BinarySink sink) throws IOException {
        // Writes the whole array in one call, so the count returned is the decoded byte count, not
        // the text length.
        byte[] data = getBinaryValue(variant);
        sink.write(data);
        return data.length;
    }

    public void setCurrentValue(Object value) {
        // Writes straight into the context's currentValue field; the stream itself keeps no copy.
        getParsingContext().currentValue = value;
    }

    // plain token sources carry no native object or type ids
    public boolean canReadObjectId() {
        return false;
    }

    public Object getObjectId() {
        return null;
    }

    public Object getTypeId() {
        return null;
    }
}
