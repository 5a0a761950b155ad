/*
 * The JSON null node: the private constructor leaves instance as the only one, and it writes
 * itself as the literal null.
 */
package unnamed;

/**
 * JSON null. Shared, so identity is equality.
 */
public final class NullItem extends ScalarItem {

    public static final NullItem instance = new NullItem();

    private NullItem() {
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void serialize(JsonOutput g, WriteContext provider) {
        g.writeNull();
    }
}
