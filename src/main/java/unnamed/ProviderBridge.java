/*
 * Makes a provider from its class by reflection, turning any reflective failure into an
 * IllegalStateException that names the class and keeps the cause.
 */
package unnamed;

public final class ProviderBridge {

    /**
     * The class needs a public no-argument constructor.
     */
    public static ProviderWrapper create(Class clazz) {
        try {
            return (ProviderWrapper) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an instance of " + clazz.getName(), e);
        }
    }
}
