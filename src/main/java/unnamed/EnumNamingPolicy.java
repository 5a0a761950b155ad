package unnamed;

/**
 * Base of the enum naming policies a config may name. TileUtils.checkNamingStrategy accepts this
 * class as is and instantiates its subclasses.
 */
public class EnumNamingPolicy {
}
