/*
 * A carrier made by TypeIdWriter.typeId. Value, shape and id are fixed at creation, while
 * inclusion is filled in by writeTypePrefix and read by writeTypeSuffix. The prefix must therefore
 * run before the suffix for the same info.
 */
package unnamed;

/**
 * One value's type id, carried from writeTypePrefix to writeTypeSuffix.
 */
public final class TypeIdInfo {

    public final Object value;
    /** START_OBJECT when the prefix opens the object itself; otherwise the value writes itself. */
    public final TokenType shape;
    public final String id;
    /** Set by writeTypePrefix to what it wrote, so the suffix closes the same. */
    public TypeInclusion inclusion;

    public TypeIdInfo(Object value, TokenType shape, String id) {
        this.value = value;
        this.shape = shape;
        this.id = id;
    }
}
