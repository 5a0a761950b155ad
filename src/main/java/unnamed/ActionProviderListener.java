/*
 * Forwards an action provider's visibility change to the menu that owns the callback's item: the
 * menu's item list is marked stale and the menu is notified. Nothing happens until listener is
 * assigned.
 */
package unnamed;

import android.view.ActionProvider;

public  final class ActionProviderListener implements ActionProvider.VisibilityListener {

    public final ActionProvider delegate;
    public VisibilityCallback listener;

    public ActionProviderListener(MenuItemWrapper owner, ActionProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean isVisible) {
        if (listener != null) {
            final MenuItemModel item = (MenuItemModel) listener.target;
            final MenuModel menu = item.menu;
            menu.itemsStale = true;
            menu.notifyItemsChanged(true);
        }
    }
}
