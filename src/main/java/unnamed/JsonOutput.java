/*
 * Streams JSON into one StringBuilder, and noComma records whether the next token needs a comma
 * before it. separate runs before every name, value and opening marker, while closing markers skip
 * it. Callers must pair each open with a close and follow each field name with exactly one value,
 * since nothing here checks the nesting.
 */
package unnamed;

/**
 * Writes JSON text into out, adding the commas and colons between names and values.
 */
public final class JsonOutput {

    public final StringBuilder out = new StringBuilder();

    // true where the next name or value needs no comma: at the start, after an opening marker and
    // after a field name
    public boolean noComma = true;

    /**
     * The value is the object being written; plain text needs nothing from it.
     */
    public void writeStartObject(Object value) {
        open('{');
    }

    public void writeEndObject() {
        close('}');
    }

    public void writeStartArray() {
        open('[');
    }

    public void writeEndArray() {
        close(']');
    }

    public void writeFieldName(String name) {
        writeString(name);
        out.append(':');
        noComma = true;
    }

    public void writeString(String text) {
        separate();
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                // control characters may not appear raw in a JSON string
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    public void writeNull() {
        separate();
        out.append("null");
    }

    public void open(char marker) {
        separate();
        out.append(marker);
        noComma = true;
    }

    public void close(char marker) {
        out.append(marker);
        // Set to false, so a sibling that follows the closed object or array gets a comma.
        noComma = false;
    }

    public void separate() {
        // Example: open('{') sets true, writeFieldName("a") writes "a": and sets true, writeNull
        // writes null and sets false, so the next name gets a comma: {"a":null,"b":
        if (!noComma) {
            out.append(',');
        }
        noComma = false;
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
