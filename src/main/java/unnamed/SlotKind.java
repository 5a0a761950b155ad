/*
 * A closed set of input value kinds; adding a constant adds a slot.
 */
package unnamed;

/**
 * The kinds of input value an EnumIndexedArray keeps a slot for, one slot per constant.
 */
public enum SlotKind {
    ARRAY,
    OBJECT,
    TEXT,
    NUMBER,
    BOOLEAN,
    NULL
}
