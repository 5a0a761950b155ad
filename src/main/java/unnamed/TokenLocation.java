/*
 * Records only the token's index among the source's tokens, with no character offsets.
 */
package unnamed;

/**
 * Where the current token starts: its index among the source's tokens.
 */
public final class TokenLocation {

    public final int index;

    public TokenLocation(int index) {
        this.index = index;
    }
}
