/*
 * Resolves an index within one dex section to its name.
 */
package unnamed;

/**
 * The dex section an encoded value points into: an index alone means nothing without it.
 */
public interface ValueSource {

    String nameAt(int index);
}
