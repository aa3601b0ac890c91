/*
 * Maps message identifiers to display text for one message bundle. The identifiers are the English
 * sentences themselves, so each id is also its own default text. A single shared INSTANCE is
 * handed to MessageFormatter by the static format and createException helpers. MessageFormatter
 * then calls back into localize to turn an id into text before substituting arguments into
 * placeholders such as {0}.
 */
package TaldaDex;

import java.util.Hashtable;

/**
 * A lookup to load database error messages.
 */
public class ErrorMessages2 implements MessageLookup
{
    /**
     * Shared lookup used by both static helpers. It is built once when the class is initialised,
     * and the constructor fills the table at that point.
     */
    static public ErrorMessages2 INSTANCE = new ErrorMessages2();

    private Hashtable<String, String> messageTable = null;

    public static final String MSG_INVALID_JSON = "Invalid JSON markup.";
    public static final String MSG_EXPECTS_COLON = "Expects a colon.";
    public static final String MSG_EXPECTS_QUOTE = "Expects a quote.";
    public static final String MSG_FUNCTION_UNDEFINED = "The function is not defined.";
    public static final String MSG_BSON_INVALID = "The BSON message is invalid.";
    public static final String MSG_ELEMENT_NAME_EMPTY = "The element name can't be empty.";
    public static final String MSG_ELEMENT_UNSUPPORTED = "The element is not supported.";
    public static final String MSG_ELEMENT_DEPRECATED = "The element is Deprecated.";
    public static final String MSG_INVALID_VALUE_FOR_TYPE = "'{0}' is invalid value for type '{1}'.";
    public static final String MSG_KEY_EMPTY = "The key can't be empty.";
    public static final String MSG_TYPE_UNSUPPORTED = "The type is not supported. ({0})";
    public static final String MSG_TYPES_MISMATCH = "The types do not match. ";
    public static final String MSG_ELEMENT_MISSING = "The element doesn't exist. ";
    public static final String MSG_READ_FAILED = "Cannot read bytes from the stream.";
    public static final String MSG_WRITE_FAILED = "Cannot write bytes to the stream.";
    public static final String MSG_INDEX_OUT_OF_RANGE = "The index is out of range.";
    public static final String MSG_OBJECT_TYPE_UNSUPPORTED = "The object type is not supported.";



    protected ErrorMessages2() 
    {
        // Each constant is stored as both key and value. Because of this, a lookup by any listed
        // id returns the same English text.
        messageTable = new Hashtable<String, String>();

        // Init messageTable by English defaults
        messageTable.put(MSG_INVALID_JSON, MSG_INVALID_JSON);
        messageTable.put(MSG_EXPECTS_COLON, MSG_EXPECTS_COLON);
        messageTable.put(MSG_EXPECTS_QUOTE, MSG_EXPECTS_QUOTE);
        messageTable.put(MSG_FUNCTION_UNDEFINED, MSG_FUNCTION_UNDEFINED);
        messageTable.put(MSG_BSON_INVALID, MSG_BSON_INVALID);
        messageTable.put(MSG_ELEMENT_NAME_EMPTY, MSG_ELEMENT_NAME_EMPTY);
        messageTable.put(MSG_ELEMENT_UNSUPPORTED, MSG_ELEMENT_UNSUPPORTED);
        messageTable.put(MSG_ELEMENT_DEPRECATED, MSG_ELEMENT_DEPRECATED);
        messageTable.put(MSG_INVALID_VALUE_FOR_TYPE, MSG_INVALID_VALUE_FOR_TYPE);
        messageTable.put(MSG_KEY_EMPTY, MSG_KEY_EMPTY);
        messageTable.put(MSG_TYPE_UNSUPPORTED, MSG_TYPE_UNSUPPORTED);
        messageTable.put(MSG_TYPES_MISMATCH, MSG_TYPES_MISMATCH);
        messageTable.put(MSG_ELEMENT_MISSING, MSG_ELEMENT_MISSING);
        messageTable.put(MSG_READ_FAILED, MSG_READ_FAILED);
        messageTable.put(MSG_WRITE_FAILED, MSG_WRITE_FAILED);
        messageTable.put(MSG_INDEX_OUT_OF_RANGE, MSG_INDEX_OUT_OF_RANGE);
        messageTable.put(MSG_OBJECT_TYPE_UNSUPPORTED, MSG_OBJECT_TYPE_UNSUPPORTED);
    }

    @Override
    public String localize(String bundleName, String message) 
    {
        // Starts from the message as passed in. Anything not found in this bundle's table comes
        // back unchanged.
        String result = message;

        // Only messages for MessageFormatter.BUNDLE_NAME are looked up. For any other bundle the
        // input is returned as is, and bundleName must not be null. For example, passing "Expects
        // a colon." with that bundle name returns the table entry "Expects a colon.".
        if (bundleName.equals(MessageFormatter.BUNDLE_NAME)) 
        {
            // Hashtable rejects null keys, so a null message with the matching bundle name throws
            // NullPointerException here.
            String localized = messageTable.get(message);

            // An entry that Strings.isEmpty reports as empty does not replace the message.
            if (!Strings.isEmpty(localized))
                result = localized;
        }
        return result;
    }

    /**
     * Localizes the message and formats.
     *
     * @param messageId The message identifier.
     * @param arguments The substitution arguments.
     *
     */
    public static String format(String messageId, Object... arguments) 
    {
        // Formats through the shared INSTANCE, so the id is localized by this table first. The
        // arguments are then substituted into the placeholders.
        return MessageFormatter.format(INSTANCE, messageId, arguments);
    }

    /**
     * Creates a {@link JsonException} with the specified details.
     *
     * @param exceptionName The exception name.
     * @param messageId The message identifier.
     * @param arguments The substitution arguments.
     *
     * @return The {@link JsonException} created.
     */
    public static JsonException createException(String exceptionName, String messageId, Object... arguments) 
    {
        // Builds the exception with a message formatted through this lookup, under the given
        // exception name.
        return MessageFormatter.createException(INSTANCE, exceptionName, messageId, arguments);
    }
}
