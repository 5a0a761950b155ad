package unnamed;

/**
 * What one slot of an EnumIndexedArray holds; null slots are unset.
 */
public final class SlotValue {
}
