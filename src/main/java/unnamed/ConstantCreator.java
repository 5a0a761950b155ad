package unnamed;

/**
 * Hands back the same value every time, for shared immutable values.
 */
public final class ConstantCreator implements ValueCreator {

    public final Object value;

    public ConstantCreator(Object value) {
        this.value = value;
    }

    @Override
    public Object create() {
        return value;
    }
}
