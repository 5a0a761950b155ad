/*
 * Holds a single untyped, final target reference; the class itself does nothing with it.
 */
package unnamed;

/**
 * Set on an ActionProviderListener to point at the menu item (a MenuItemModel) whose menu must be
 * refreshed when the action provider's visibility changes.
 */
public final class VisibilityCallback {

    public final Object target;

    public VisibilityCallback(Object target) {
        this.target = target;
    }
}
