/*
 * Names six numeric representations, from int up to arbitrary-precision decimal.
 */
package unnamed;

public enum NumberKind {
    INT,
    LONG,
    BIG_INTEGER,
    FLOAT,
    DOUBLE,
    BIG_DECIMAL
}
