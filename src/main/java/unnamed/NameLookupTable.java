/*
 * Open addressing over one flat Object array of key and value pairs. find probes at most two fixed
 * pairs, then scans the spill area in a straight line.
 */
package unnamed;

/**
 * Name to value table that EnumResolver.toLookupTable lays out: a pair per primary bucket, a
 * secondary pair per two buckets, then spillCount slots of spilled pairs.
 */
public final class NameLookupTable {

    // a lone empty bucket: every lookup misses at once
    public static final NameLookupTable EMPTY = new NameLookupTable(0, 0, new Object[2]);

    public final int hashMask;
    public final int spillCount;
    public final Object[] buckets;

    /**
     * hashMask must be one less than a power of two, and buckets must hold at least (hashSize +
     * hashSize / 2) * 2 + spillCount slots.
     */
    public NameLookupTable(int hashMask, int spillCount, Object[] buckets) {
        this.hashMask = hashMask;
        this.spillCount = spillCount;
        this.buckets = buckets;
    }

    /**
     * The value stored for key, or null. A key sits in the secondary pair only when its primary
     * pair was taken, and spills only when both were, so an empty pair ends the search.
     */
    public Object find(String key) {
        int hashSize = hashMask + 1;
        int bucketIndex = key.hashCode() & hashMask;
        // Each pair takes two slots, key then value, so bucket b starts at slot 2b.
        int offset = bucketIndex << 1;
        if (buckets[offset] == null || key.equals(buckets[offset])) {
            return buckets[offset + 1];
        }
        // Two primary buckets share each secondary pair. Example: hashMask 3 gives hashSize 4, and
        // bucket 2 has primary offset 4 and secondary offset (4 + 1) * 2 = 10.
        offset = (hashSize + (bucketIndex >> 1)) << 1;
        if (buckets[offset] == null || key.equals(buckets[offset])) {
            return buckets[offset + 1];
        }
        // In that example the spill area starts after 4 + 2 pairs, at slot 12; spillCount counts
        // slots, so the scan steps two at a time.
        int spillStart = (hashSize + (hashSize >> 1)) << 1;
        for (int i = spillStart; i < spillStart + spillCount; i += 2) {
            if (key.equals(buckets[i])) {
                return buckets[i + 1];
            }
        }
        return null;
    }
}
