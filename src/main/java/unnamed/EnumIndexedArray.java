/*
 * Holds one SlotValue slot for each SlotKind constant, sized when the class loads.
 */
package unnamed;

import java.io.Serializable;

public final class EnumIndexedArray implements Serializable {

    /** Number of SlotKind constants */
    public static final int ENUM_COUNT = SlotKind.values().length;

    
    public final SlotValue[] slots = new SlotValue[ENUM_COUNT];

}
