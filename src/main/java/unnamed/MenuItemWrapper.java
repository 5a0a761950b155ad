/*
 * Wraps one framework MenuItem for the app's menu code; the wrapped item never changes.
 */
package unnamed;

import android.view.MenuItem;

/**
 * A framework menu item seen by the app's menu code; it owns the listener on its action provider.
 */
public final class MenuItemWrapper {

    public final MenuItem item;

    public MenuItemWrapper(MenuItem item) {
        this.item = item;
    }
}
