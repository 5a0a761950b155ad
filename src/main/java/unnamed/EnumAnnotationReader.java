/*
 * Answers enum lookups from two maps the caller fills: alias names per constant and a fallback
 * constant per enum class.
 */
package unnamed;

import java.util.HashMap;

/**
 * Enum aliases and defaults as the caller configures them.
 */
public final class EnumAnnotationReader {

    /** Extra names a constant is also found by. */
    public final HashMap<Enum<?>, String[]> aliases = new HashMap<>();
    /** The fallback constant of an enum class. */
    public final HashMap<Class<?>, Enum<?>> defaults = new HashMap<>();

    /**
     * Fills aliasList[i] with the aliases of values[i], null where it has none.
     */
    public void findAliases(Class<?> enumType, Enum<?>[] values, String[][] aliasList) {
        for (int i = 0; i < values.length; i++) {
            // aliasList must be at least values.length long, or this throws partway through.
            aliasList[i] = aliases.get(values[i]);
        }
    }

    /**
     * Null when no default was put for enumType.
     */
    public Enum<?> findDefaultValue(Class<?> enumType) {
        return defaults.get(enumType);
    }
}
