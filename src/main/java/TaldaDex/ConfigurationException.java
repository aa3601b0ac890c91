package TaldaDex;

/**
 * Unchecked exception for a setting that cannot be read, with a numeric error code.
 */
public class ConfigurationException extends RuntimeException {
    private int code;

    public ConfigurationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
