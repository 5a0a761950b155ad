/*
 * Holds a JSON object node whose properties stay in insertion order in a LinkedHashMap, with Java
 * null stored as the shared NullItem. Serialization writes fields in that order. When the
 * WriteContext config turns off empty arrays or null properties, fields go through
 * serializeFields, which drops them. Equality and hash code delegate to the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ObjectItem extends OwnedItem {
    /**
     * Values added through put, putString or set are never Java null.
     */
    public final LinkedHashMap properties = new LinkedHashMap<>();

    public ObjectItem(Owner owner) {
        super(owner);
    }

    /**
     * The caller writes the enclosing start and end tokens; this only writes name/value pairs.
     */
    public final void serializeFields(JsonOutput g, WriteContext provider, boolean omitEmptyArrays, boolean omitNulls) {
        for (Map.Entry entry : (Set<Map.Entry>) this.properties.entrySet()) {
            BaseItem value = (BaseItem) entry.getValue();
            // Only arrays that sit directly in this object are dropped; nested content is handled
            // by each value's own serialize.
            if (omitEmptyArrays && value instanceof ArrayItem && ((ArrayItem) value).items.isEmpty()) {
                continue;
            }
            // skips null values when null properties are not written
            if (omitNulls && value.getType() == 5) {
                continue;
            }
            g.writeFieldName((String) entry.getKey());
            value.serialize(g, provider);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Map equality ignores order, so {a:1,b:2} equals {b:2,a:1}.
        return (obj instanceof ObjectItem) && this.properties.equals(((ObjectItem) obj).properties);
    }

    @Override
    public final Iterator fields() {
        return this.properties.entrySet().iterator();
    }

    @Override
    public final NodeItem get(String fieldName) {
        // Returns null for a missing key, unlike a key stored with NullItem.
        return (NodeItem) this.properties.get(fieldName);
    }

    @Override
    public final int getType() {
        // Type 7 marks an object node, while serializeFields treats type 5 as null.
        return 7;
    }

    @Override
    public final int hashCode() {
        return this.properties.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.properties.isEmpty();
    }

    /**
     * Returns the previous value, or null if the key was new; replacing a key keeps its original
     * position.
     */
    public final NodeItem put(String fieldName, NodeItem value) {
        if (value == null) {
            value = NullItem.instance;
        }
        return (NodeItem) this.properties.put(fieldName, value);
    }

    public final void putString(String fieldName, String value) {
        ScalarItem jsonNode;
        if (value == null) {
            jsonNode = NullItem.instance;
        } else {
            jsonNode = TextItem.valueOf(value);
        }
        this.properties.put(fieldName, jsonNode);
    }

    @Override
    public final void serialize(JsonOutput g, WriteContext provider) {
        // With no provider, every field is written, including nulls and empty arrays.
        if (provider != null) {
            WriteConfig serializationConfig = provider.config;
            // Example: with empty arrays disabled and null properties enabled, empty arrays are
            // dropped and nulls are written.
            boolean omitEmptyArrays = !serializationConfig.isEnabled(WriteFeature.WRITE_EMPTY_JSON_ARRAYS);
            boolean omitNulls = !serializationConfig.nodeFeatures.isEnabled(PropertyFeature.WRITE_NULL_PROPERTIES);
            if (omitEmptyArrays || omitNulls) {
                g.writeStartObject(this);
                serializeFields(g, provider, omitEmptyArrays, omitNulls);
                g.writeEndObject();
                return;
            }
        }
        g.writeStartObject(this);
        for (Map.Entry entry : (Set<Map.Entry>) this.properties.entrySet()) {
            NodeItem value = (NodeItem) entry.getValue();
            g.writeFieldName((String) entry.getKey());
            value.serialize(g, provider);
        }
        g.writeEndObject();
    }

    @Override
    public final void serializeWithType(JsonOutput g, WriteContext provider, TypeIdWriter typeSer) {
        boolean omitEmptyArrays;
        boolean omitNulls;
        if (provider != null) {
            WriteConfig serializationConfig = provider.config;
            omitEmptyArrays = !serializationConfig.isEnabled(WriteFeature.WRITE_EMPTY_JSON_ARRAYS);
            omitNulls = !serializationConfig.nodeFeatures.isEnabled(PropertyFeature.WRITE_NULL_PROPERTIES);
        } else {
            omitEmptyArrays = false;
            omitNulls = false;
        }
        // The type id is written as an object prefix, and writeTypeSuffix closes it after the
        // fields.
        TypeIdInfo info = typeSer.writeTypePrefix(g, typeSer.typeId(TokenType.START_OBJECT, this));
        if (omitEmptyArrays || omitNulls) {
            serializeFields(g, provider, omitEmptyArrays, omitNulls);
        } else {
            for (Map.Entry entry : (Set<Map.Entry>) this.properties.entrySet()) {
                NodeItem value = (NodeItem) entry.getValue();
                g.writeFieldName((String) entry.getKey());
                value.serialize(g, provider);
            }
        }
        typeSer.writeTypeSuffix(g, info);
    }

    @Override
    public final Iterator elements() {
        // Yields only values; fields() yields key/value entries.
        return this.properties.values().iterator();
    }

    /**
     * Same as put, but the replaced value is discarded.
     */
    public final void set(String fieldName, NodeItem value) {
        if (value == null) {
            value = NullItem.instance;
        }
        this.properties.put(fieldName, value);
    }
}
