package TaldaDex;

import java.util.Locale;

/**
 * Formats catalog messages: the key is looked up in a MessageLookup under the catalog of the
 * current locale, then the {0}, {1}, ... placeholders are replaced by the arguments. Text outside
 * the placeholders, apostrophes included, is kept as written.
 */
public final class MessageFormatter
{
    /** Catalog of the built-in English texts. */
    public static final String DEFAULT_CATALOG = "en";

    /** Same catalog, under the name some lookups use. */
    public static final String BUNDLE_NAME = DEFAULT_CATALOG;

    /** Same catalog, under the name other lookups use. */
    public static final String DEFAULT_CATEGORY = DEFAULT_CATALOG;

    private static volatile String catalog = DEFAULT_CATALOG;

    private MessageFormatter()
    {
    }

    /**
     * Selects the message locale, e.g. "en" or "de-DE"; its language names the catalog used by
     * format. Null or empty selects English.
     */
    public static void setLocale(String name)
    {
        Locale l = (name == null || name.trim().length() == 0)
            ? Locale.ENGLISH : Locale.forLanguageTag(name.trim().replace('_', '-'));
        String language = l.getLanguage();
        catalog = language.length() == 0 ? DEFAULT_CATALOG : language;
    }

    /**
     * Looks the key up in the current catalog and fills in the arguments.
     */
    public static String format(MessageLookup lookup, String key, Object... arguments)
    {
        String text = key;
        if (lookup != null && key != null)
            text = lookup.lookup(catalog, key);
        return formatText(text, arguments);
    }

    /**
     * Builds (without throwing) a JsonException whose code is the given name and whose message is
     * the formatted text.
     */
    public static JsonException createException(MessageLookup lookup, String name, String key, Object... arguments)
    {
        return new JsonException(name, format(lookup, key, arguments));
    }

    /**
     * Builds (without throwing) a ConversionException whose code is the given one and whose
     * message is the formatted text.
     */
    public static ConversionException createError(MessageLookup lookup, String code, String key, Object... arguments)
    {
        return new ConversionException(code, format(lookup, key, arguments));
    }

    /**
     * Replaces each {n} in pattern by String.valueOf(arguments[n]). A placeholder whose index has
     * no argument is left as it is.
     */
    public static String formatText(String pattern, Object... arguments)
    {
        if (pattern == null)
            return null;
        if (arguments == null || arguments.length == 0 || pattern.indexOf('{') < 0)
            return pattern;

        StringBuilder sb = new StringBuilder(pattern.length() + 32);
        int len = pattern.length();
        int i = 0;
        while (i < len)
        {
            char c = pattern.charAt(i);
            if (c == '{')
            {
                int j = i + 1;
                int index = 0;
                while (j < len && j - i <= 9 && Character.isDigit(pattern.charAt(j)))
                {
                    index = index * 10 + (pattern.charAt(j) - '0');
                    j++;
                }
                if (j > i + 1 && j < len && pattern.charAt(j) == '}' && index < arguments.length)
                {
                    sb.append(String.valueOf(arguments[index]));
                    i = j + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
