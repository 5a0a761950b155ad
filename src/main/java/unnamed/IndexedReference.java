/*
 * Resolves an index in a ValueSource to a name once, at construction; compareWith, equals and
 * hashCode all use that name alone.
 */
package unnamed;

/**
 * What an index names in its owner. Two references are the same when they name the same item,
 * whichever owner or index they came from.
 */
public final class IndexedReference {

    public final ValueSource owner;
    public final int index;
    public final String name;

    public IndexedReference(ValueSource owner, int index) {
        this.owner = owner;
        this.index = index;
        // nameAt is read only here, so a later change in the owner never reaches name.
        this.name = owner.nameAt(index);
    }

    public int compareWith(IndexedReference other) {
        return name.compareTo(other.name);
    }

    @Override public boolean equals(Object o) {
        return o instanceof IndexedReference && name.equals(((IndexedReference) o).name);
    }

    @Override public int hashCode() { return name.hashCode(); }
}
