/*
 * Links a menu item to the MenuModel holding it, fixed at construction.
 */
package unnamed;

/**
 * A menu item in the app's menu model; menu is the menu that shows it.
 */
public final class MenuItemModel {

    public final MenuModel menu;

    public MenuItemModel(MenuModel menu) {
        this.menu = menu;
    }
}
