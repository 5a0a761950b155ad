package unnamed;

/**
 * Base of the map builders; MapBuilder's helpers are static and need nothing from it.
 */
public abstract class MapBuilderBase {
}
