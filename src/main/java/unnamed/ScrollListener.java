/*
 * Callbacks for scroll progress, with position and ranges, and for reaching a scroll limit.
 */
package unnamed;

public interface ScrollListener {

    void onScrollProgress(int x, int y, int scrollRange, int range);

    void onScrollLimit(int i, int i2, int i3, boolean z);
}
