/*
 * Wraps one string as a scalar node that writes itself as a JSON string and compares and hashes by
 * that string alone.
 */
package unnamed;

public final class TextItem extends ScalarItem {

    public final String value;

    public TextItem(String value) {
        this.value = value;
    }

    public static TextItem valueOf(String value) {
        return new TextItem(value);
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public void serialize(JsonOutput g, WriteContext provider) {
        g.writeString(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal exactly when their strings are equal, which matches hashCode below.
        return obj instanceof TextItem && value.equals(((TextItem) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
