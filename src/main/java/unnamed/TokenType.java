/*
 * Lists the twelve token kinds. Each carries its fixed text, if it has one, and whether it opens
 * or closes a struct. Only the object and array brackets set a flag. The declaration order also
 * fixes the ordinals that TokenStream turns into token ids.
 */
package unnamed;

/**
 * Tokens of a stream. text is the fixed text of a token that has one; other tokens take their
 * text from their value.
 */
public enum TokenType {
    START_OBJECT("{", true, false),
    END_OBJECT("}", false, true),
    START_ARRAY("[", true, false),
    END_ARRAY("]", false, true),
    /**
     * Null text means the token's text comes from its value, as for names, strings, numbers and
     * embedded objects.
     */
    FIELD_NAME(null, false, false),
    VALUE_EMBEDDED_OBJECT(null, false, false),
    VALUE_STRING(null, false, false),
    VALUE_NUMBER_INT(null, false, false),
    VALUE_NUMBER_FLOAT(null, false, false),
    VALUE_TRUE("true", false, false),
    VALUE_FALSE("false", false, false),
    VALUE_NULL("null", false, false);

    public final String text;
    public final boolean structStart;
    public final boolean structEnd;

    TokenType(String text, boolean structStart, boolean structEnd) {
        this.text = text;
        this.structStart = structStart;
        this.structEnd = structEnd;
    }
}
