/*
 * A ValueCreator that never reads valueType when creating, and always returns a new SourceLocation
 * that knows no position.
 */
package unnamed;

public final class SourceLocationCreator implements ValueCreator {

    /** The type this creator stands for. */
    public final Class valueType;

    public SourceLocationCreator(Class valueType) {
        this.valueType = valueType;
    }

    /**
     * Made without input, the location knows no source, line or column.
     */
    @Override
    public Object create() {
        return new SourceLocation(null, -1, -1);
    }
}
