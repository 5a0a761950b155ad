/*
 * An immutable snapshot that is never mutated; each change builds a new object. copyWith merges an
 * old state with new values through a bit mask, and isActive and isConnecting are plain reads of
 * the public fields.
 */
package unnamed;

/**
 * What the quick-settings tile and the notification show: connection flags, the page's label and
 * its usage figures. Immutable; copyWith builds the next state.
 */
public final class TileState {

    public final boolean active;
    public final boolean connecting;
    public final String label;
    public final double used;
    public final double capacity;

    public TileState(boolean active, boolean connecting, String label, double used, double capacity) {
        this.active = active;
        this.connecting = connecting;
        this.label = label;
        this.used = used;
        this.capacity = capacity;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * A set mask bit keeps the original's value: bit 0 active, 1 connecting, 2 label, 3 used,
     * 4 capacity. The other values come from the arguments.
     */
    public static TileState copyWith(TileState state, boolean active, boolean connecting, String label,
            double used, double capacity, int mask) {
        // Each bit is tested on its own. For example, mask 12 (bits 2 and 3) keeps the old label
        // and used amount, while active, connecting and capacity come from the arguments. Mask 0
        // takes every argument, and mask 31 returns a field-for-field copy of state.
        return new TileState(
                (mask & 1) != 0 ? state.active : active,
                (mask & 2) != 0 ? state.connecting : connecting,
                (mask & 4) != 0 ? state.label : label,
                (mask & 8) != 0 ? state.used : used,
                (mask & 16) != 0 ? state.capacity : capacity);
    }
}
