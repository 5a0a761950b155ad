package unnamed;

import java.lang.reflect.Constructor;

public final class ClassHelper {

    /**
     * Names a class, or the class of any other value, in backquotes for messages.
     */
    public static String describe(Object value) {
        if (value == null) {
            return "[null]";
        }
        Class type = value instanceof Class ? (Class) value : value.getClass();
        return "`" + type.getName() + "`";
    }

    /**
     * Calls the no-argument constructor; canOverrideAccess lets a non-public one be used. A
     * failure is reported through Failures.reportInvalid, and null returned if that returns.
     */
    public static Object createInstance(Class type, boolean canOverrideAccess) {
        try {
            Constructor constructor = type.getDeclaredConstructor();
            if (canOverrideAccess) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Failures.reportInvalid(StringConcat.join("Failed to instantiate ", describe(type), ": ", e.toString()));
            return null;
        }
    }
}
