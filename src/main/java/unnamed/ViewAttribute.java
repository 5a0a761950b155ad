/*
 * An abstract accessor for one View value: subclasses read it, write it and decide when two values
 * differ. Only id is set by the constructor; type and the version bounds keep their defaults until
 * assigned.
 */
package unnamed;

import android.view.View;

/**
 * A value a View carries for accessibility: id names it, type is its value class, and the
 * framework has it from minVersion through maxVersion.
 */
public abstract class ViewAttribute {

    public int id;
    public Class type;
    public int minVersion;
    public int maxVersion;

    public ViewAttribute(int id) {
        this.id = id;
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object value);

    public abstract boolean valuesDiffer(Object a, Object b);
}
