package unnamed;

/**
 * A leaf value: it has no fields and no elements.
 */
public abstract class ScalarItem extends BaseItem {
}
