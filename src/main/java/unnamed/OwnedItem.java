/*
 * Base item bound at construction to one Owner that never changes.
 */
package unnamed;

public abstract class OwnedItem extends BaseItem {

    public final Owner owner;

    public OwnedItem(Owner owner) {
        this.owner = owner;
    }
}
