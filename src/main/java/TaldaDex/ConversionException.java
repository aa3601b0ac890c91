package TaldaDex;

import java.sql.SQLException;

/**
 * The driver's SQLException: a message with a code, which also names where the error was raised
 * (its detail). A numeric code is also the vendor error code.
 */
public class ConversionException extends SQLException {
    private final String code;

    public ConversionException(String code, String message) {
        this(code, message, null);
    }

    public ConversionException(String code, String message, Throwable cause) {
        super(message, null, vendorCode(code), cause);
        this.code = code;
    }

    private static int vendorCode(String code) {
        try {
            return code == null ? 0 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return code;
    }
}
