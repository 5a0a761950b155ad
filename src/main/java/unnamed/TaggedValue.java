/*
 * Fixes how encoded dex values compare: first by typeId, then within type.
 */
package unnamed;

/**
 * An encoded value of a dex file. Values order first by typeId, then within one type.
 */
public interface TaggedValue extends Comparable {

    int typeId();
}
