/*
 * Write-side switches; each stays off unless a feature set turns it on.
 */
package unnamed;

public enum PropertyFeature {
    /** Off: object fields holding null are left out. */
    WRITE_NULL_PROPERTIES
}
