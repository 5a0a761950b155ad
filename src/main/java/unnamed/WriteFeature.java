/*
 * A one-constant enum of switches that a WriteConfig can enable.
 */
package unnamed;

public enum WriteFeature {
    /** Off: object fields holding an empty array are left out. */
    WRITE_EMPTY_JSON_ARRAYS
}
