package TaldaDex;

/**
 * Message texts of the cache providers and writers, formatted with their arguments.
 */
final class Messages {
    private Messages() {
    }

    public static String format(String message, Object[] arguments) {
        return ErrorFactory.format(message, arguments);
    }

    public static String translate(String message) {
        return ErrorFactory.message(message);
    }

    /**
     * The error of the provider of that name.
     */
    public static JsonException build(String provider, String message, Object[] arguments) {
        return new JsonException(provider, format(message, arguments));
    }
}
