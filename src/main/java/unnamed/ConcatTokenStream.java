/*
 * Presents an array of token streams as one stream. nextToken reads the active stream until it is
 * exhausted, then moves through the remaining streams, and every value accessor reads from
 * whichever stream is active. concat flattens nested concatenations so chains do not nest.
 * skipChildren counts structure depth across stream boundaries, and close closes the active stream
 * and each stream after it.
 */
package unnamed;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Helper {@link TokenStream}, useful for cobbling together
 * set of token streams one after another, to appear as
 * one stream of tokens.
 */
public  final class ConcatTokenStream extends TokenStream
{
    /**
     * Streams in read order; the array is not modified after construction.
     */
    public final TokenStream[] tokens;

    public TokenStream current;
    /**
     * Index of the next stream to activate, so the active stream is tokens[tokenIndex - 1];
     * appendRemaining relies on this.
     */
    public int tokenIndex;

    // when set, the next nextToken() returns the current token of the active stream
    public boolean pendingCurrent;

    /**
     * The array must hold at least one stream, because the first one becomes active at once; an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public ConcatTokenStream(TokenStream[] tokens) {
        this.tokens = tokens;
        current = tokens[0];
        pendingCurrent = false;
        tokenIndex = 1;
    }
    
    /**
     * When next is itself a concatenation, only its active and later streams are copied, so tokens
     * it has already consumed are not replayed. Example: next = [b, c] with c active (tokenIndex
     * 2) gives [first, c].
     */
    public static ConcatTokenStream concat(SourceTokenStream first, TokenStream next) {
        if (!(next instanceof ConcatTokenStream)) {
            return new ConcatTokenStream(new TokenStream[] { first,  next });
        }
        ArrayList<TokenStream> tokens = new ArrayList<TokenStream>();
        tokens.add(first);
        if (next instanceof ConcatTokenStream) {
            ((ConcatTokenStream) next).appendRemaining(tokens);
        } else {
            tokens.add(next);
        }
        return new ConcatTokenStream(tokens.toArray(new TokenStream[tokens.size()]));
    }
    
    /**
     * This accessor and every one below forward to the active stream, so values reflect the token
     * most recently returned by nextToken.
     */
    @Override public char[] getTextCharacters() { return current.getTextCharacters(); }
    @Override public int getTextLength() { return current.getTextLength(); }
    @Override public int getTextOffset() { return current.getTextOffset(); }
  
    @Override
    public TokenCodec getCurrentCodec() {
        return current.getCurrentCodec();
    }

    @Override public Object getEmbeddedObject() {
        return current.getEmbeddedObject();
    }
    @Override public int getIntValue() { return current.getIntValue(); }
    @Override public long getLongValue() { return current.getLongValue(); }
    @Override public String getText() { return current.getText(); }

    @Override
    public boolean isNaN() {
        return current.isNaN();
    }

    @Override public boolean hasToken(TokenType t) { return current.hasToken(t); }
    
    @Override
    public boolean isExpectedStartArrayToken() {
        return current.isExpectedStartArrayToken();
    }
    @Override public boolean hasTextCharacters() {
        return current.hasTextCharacters();
    }

    @Override public boolean isBoolean() { return current.isBoolean(); }
    @Override public boolean isNumber() { return current.isNumber(); }
    @Override public boolean isScalar() {
        return current.isScalar();
    }

    @Override
    public TokenType nextToken() {
        if (current != null) {
            if (pendingCurrent) {
                // Clearing the flag makes the replay happen once; the underlying stream is not
                // advanced by it.
                pendingCurrent = false;
                return current.getCurrentToken();
            }
            TokenType t = current.nextToken();
            // Empty streams are skipped; null is returned only after the last stream is exhausted,
            // which leaves current on that last stream.
            if (t == null) { // end-of-stream, move to next
                do {
                    if (tokenIndex >= tokens.length) {
                        return null;
                    }
                    current = tokens[tokenIndex++];
                    t = current.nextToken();
                } while (t == null);
                return t;
            }
            return t;
        }
        return null;
    }

    @Override
    public int readValue(BinaryVariant variant, BinarySink sink)
        throws IOException {
        return current.readValue(variant, sink);
    }
    
    @Override public boolean hasNext() {
        // nextToken moves on to the later streams, so their tokens count too
        boolean next = current.hasNext();
        for (int i = tokenIndex; !next && i < tokens.length; i++) {
            next = tokens[i].hasNext();
        }
        return next;
    }

    @Override
    public void setCurrentValue(Object v) {
        current.setCurrentValue(v);
    }

    /**
     * Depth is counted with this object's own nextToken, so a structure that spans two streams is
     * skipped across the boundary. Example: START_OBJECT, START_ARRAY, END_ARRAY, END_OBJECT takes
     * open through 1, 2, 1, 0 and returns after END_OBJECT.
     */
    @Override
    public TokenStream skipChildren() {
        if ((current.getCurrentToken() != TokenType.START_OBJECT)
                && (current.getCurrentToken() != TokenType.START_ARRAY)) {
            return this;
        }
        int open = 1;

        while (true) {
            TokenType t = nextToken();
            if (t == null) { // stream exhausted
                return this;
            }
            if (t.structStart) {
                ++open;
            } else if (t.structEnd) {
                if (--open == 0) {
                    return this;
                }
            }
        }
    }

    @Override
    public ParsingContext getParsingContext() {
        return current.getParsingContext();
    }

    /**
     * Starts at tokenIndex - 1 to include the active stream, and recurses into nested
     * concatenations so none of them are added to the list as a whole.
     */
    public void appendRemaining(ArrayList<TokenStream> tokens) {
        for (int i = tokenIndex-1, len = this.tokens.length; i < len; ++i) {
            TokenStream t = this.tokens[i];
            if (t instanceof ConcatTokenStream) {
                ((ConcatTokenStream) t).appendRemaining(tokens);
            } else {
                tokens.add(t);
            }
        }
    }

    @Override
    public boolean canReadObjectId() { return current.canReadObjectId(); }
    
    @Override
    public void clearCurrentToken() {
        current.clearCurrentToken();
    }

    @Override
    public boolean isClosed() {
        return current.isClosed();
    }

    @Override
    public void close() throws IOException {
        // Closes the active stream, then activates and closes each later one; afterwards current
        // is the last stream, so isClosed reports on that stream.
        while (true) {
            current.close();
            if (tokenIndex >= tokens.length) {
                return;
            }
            current = tokens[tokenIndex++];
        }
    }
  
    @Override
    public String getCurrentName() {
        return current.getCurrentName();
    }

    @Override
    public TokenType getCurrentToken() {
        return current.getCurrentToken();
    }

    @Override
    public int getCurrentTokenId() {
        return current.getCurrentTokenId();
    }
   
    @Override
    public BigInteger getBigIntegerValue() {
        return current.getBigIntegerValue();
    }

    @Override
    public byte[] getBinaryValue(BinaryVariant b64variant) {
        return current.getBinaryValue(b64variant);
    }

    @Override
    public boolean hasTokenId() {
        return current.hasTokenId();
    }
    
    @Override
    public byte getByteValue() {
        return current.getByteValue();
    }

    @Override
    public TokenLocation getTokenLocation() {
        return current.getTokenLocation();
    }

    @Override
    public TokenCodec getCodec() {
        return current.getCodec();
    }
    
    @Override
    public String getValueAsString() {
        return current.getValueAsString();
    }
   
    @Override
    public BigDecimal getDecimalValue() {
        return current.getDecimalValue();
    }

    @Override
    public double getDoubleValue() {
        return current.getDoubleValue();
    }

    @Override
    public Object getNumberValueExact() {
        return current.getNumberValueExact();
    }

    @Override
    public float getFloatValue() {
        return current.getFloatValue();
    }

    @Override
    public int getIntValueOrZero() {
        return current.getIntValueOrZero();
    }

    @Override
    public long getLongValueOrZero() {
        return current.getLongValueOrZero();
    }

    @Override
    public NumberKind getNumberType() {
        return current.getNumberType();
    }

    @Override
    public Number getNumberValue() {
        return current.getNumberValue();
    }

    @Override
    public Object getObjectId() {
        return current.getObjectId();
    }

    @Override
    public Object getTypeId() {
        return current.getTypeId();
    }

    @Override
    public StreamLocation getStreamLocation() {
        return current.getStreamLocation();
    }

    @Override
    public short getShortValue() {
        return current.getShortValue();
    }

    @Override
    public String getStringValue() {
        return current.getStringValue();
    }
}
