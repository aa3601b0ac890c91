package TaldaDex;

/**
 * The driver's SQLException under the name most of the code throws it by.
 */
public class JsonException extends ConversionException {
    public JsonException(String code, String message) {
        super(code, message);
    }

    public JsonException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
