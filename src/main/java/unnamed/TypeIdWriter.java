/*
 * Brackets a value's output with its type id. typeId makes the carrier, writeTypePrefix opens any
 * wrapper and writes the id, the caller writes the body, and writeTypeSuffix closes in reverse
 * order. The prefix stores the inclusion it used on the TypeIdInfo, so both ends agree even when
 * PROPERTY became WRAPPER_ARRAY for a non-object.
 */
package unnamed;

/**
 * Writes the type id of a value where its TypeInclusion puts it. EXISTING_PROPERTY and
 * EXTERNAL_PROPERTY write no id here: the value's own field or its parent carries it.
 */
public final class TypeIdWriter {

    public final TypeInclusion inclusion;
    /** Field that holds the id under PROPERTY. */
    public final String propertyName;
    public final String id;

    public TypeIdWriter(TypeInclusion inclusion, String propertyName, String id) {
        this.inclusion = inclusion;
        this.propertyName = propertyName;
        this.id = id;
    }

    public TypeIdInfo typeId(TokenType shape, Object value) {
        return new TypeIdInfo(value, shape, id);
    }

    public TypeIdInfo writeTypePrefix(JsonOutput g, TypeIdInfo info) {
        boolean object = info.shape == TokenType.START_OBJECT;
        // only an object has a field to hold the id, so anything else goes in a wrapper array
        info.inclusion = object || inclusion != TypeInclusion.PROPERTY ? inclusion : TypeInclusion.WRAPPER_ARRAY;
        // With a wrapper, the id precedes the value, either as the array's first element or as the
        // wrapper object's single field name.
        if (info.inclusion == TypeInclusion.WRAPPER_ARRAY) {
            g.writeStartArray();
            g.writeString(info.id);
        } else if (info.inclusion == TypeInclusion.WRAPPER_OBJECT) {
            g.writeStartObject(null);
            g.writeFieldName(info.id);
        }
        // For an object shape, the prefix also opens the value's own object, so under PROPERTY the
        // id field comes first inside it; for example, propertyName type and id X start
        // {"type":"X", followed by the caller's fields.
        if (object) {
            g.writeStartObject(info.value);
            if (info.inclusion == TypeInclusion.PROPERTY) {
                g.writeFieldName(propertyName);
                g.writeString(info.id);
            }
        }
        return info;
    }

    public TypeIdInfo writeTypeSuffix(JsonOutput g, TypeIdInfo info) {
        // Closes in the opposite order to the prefix: the value's own object first, then any
        // wrapper. Inclusions with no wrapper close nothing extra.
        if (info.shape == TokenType.START_OBJECT) {
            g.writeEndObject();
        }
        if (info.inclusion == TypeInclusion.WRAPPER_ARRAY) {
            g.writeEndArray();
        } else if (info.inclusion == TypeInclusion.WRAPPER_OBJECT) {
            g.writeEndObject();
        }
        return info;
    }
}
