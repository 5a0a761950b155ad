/*
 * A two-step choice: kind names the wanted index, and select judges it.
 */
package unnamed;

/**
 * Says which of two indexes it wants (kind) and decides on the chosen one (select).
 */
public interface Selector {

    int kind();

    boolean select(int index);
}
