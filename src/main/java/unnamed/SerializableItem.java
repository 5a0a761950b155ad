/*
 * Writes a value to a JsonOutput; the typed variant also lets typeSer add a type id.
 */
package unnamed;

/**
 * A value that writes itself as JSON text, with or without its type id.
 */
public interface SerializableItem {

    void serialize(JsonOutput g, WriteContext provider);

    void serializeWithType(JsonOutput g, WriteContext provider, TypeIdWriter typeSer);
}
