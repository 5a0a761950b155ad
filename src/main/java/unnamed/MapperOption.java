/*
 * Switches a ResolverConfig may turn on; each stays off unless it is passed.
 */
package unnamed;

public enum MapperOption {
    /** On: enum names that match only when case is ignored are accepted too. */
    ACCEPT_CASE_INSENSITIVE_ENUMS
}
