package unnamed;

/**
 * Turns tokens into the caller's values. A stream only keeps it and hands it back.
 */
public interface TokenCodec {
}
