package unnamed;

/**
 * One entry of a loaded profile; AssetProfileLoader only keeps a slot for them.
 */
public final class ResourceEntry {
}
