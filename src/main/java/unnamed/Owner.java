package unnamed;

/**
 * What a container node belongs to. Nodes only keep it; it holds nothing they read.
 */
public final class Owner {
}
