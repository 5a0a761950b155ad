/*
 * Change notices flow through notifyItemsChanged. A structural notice marks the visible items
 * stale, and every notice is passed on to the listener when one is set.
 */
package unnamed;

/**
 * A menu whose shown items are worked out again when they go stale, and whose view is told when
 * its items change.
 */
public final class MenuModel {

    /** Called when the menu's items change, so the view showing them redraws. */
    public interface Listener {
        void onItemsChanged(boolean structureChanged);
    }

    /** Set when the visible items must be worked out again before the menu is next shown. */
    public boolean itemsStale;
    /** Null while nothing shows the menu. */
    public Listener listener;

    /**
     * structureChanged means items came or went (not just changed), so the visible items go stale.
     */
    public void notifyItemsChanged(boolean structureChanged) {
        if (structureChanged) {
            itemsStale = true;
        }
        // With no listener the notice is dropped, but a structural one has still left itemsStale
        // set for the next show.
        if (listener != null) {
            listener.onItemsChanged(structureChanged);
        }
    }
}
