package TaldaDex;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Locale;

/**
 * Text and byte helpers of the value converters and BSON readers: null-safe text tests,
 * locale-aware number parsing that fails with a ConversionException, Base64/hex byte text, JSON
 * string quoting and exception messages. The plain text helpers are those of Strings.
 */
public final class ByteCodec
{
    private ByteCodec()
    {
    }

    public static boolean isNullOrEmpty(String value)
    {
        return Strings.isNullOrEmpty(value);
    }

    public static boolean isEmpty(String value)
    {
        return Strings.isNullOrEmpty(value);
    }

    public static boolean isBlank(String value)
    {
        return Strings.isBlank(value);
    }

    public static boolean equalsIgnoreCase(String a, String b)
    {
        return Strings.equalsIgnoreCase(a, b);
    }

    /** A SQL LIKE pattern as the regular expression LikeMatcher matches. */
    public static String toLikePattern(String pattern)
    {
        return Strings.toLikePattern(pattern);
    }

    /** Names compared as SQL names: without enclosing quotes or brackets, ignoring case. */
    public static boolean namesMatch(String a, String b)
    {
        return Strings.equalsIgnoreCase(Strings.normalize(a), Strings.normalize(b));
    }

    public static String valueOrDefault(String value, String defaultValue)
    {
        return Strings.valueOrDefault(value, defaultValue);
    }

    public static String replace(String value, String find, String replacement)
    {
        return value == null || Strings.isNullOrEmpty(find) ? value : value.replace(find, replacement);
    }

    public static String[] split(String value, String separator)
    {
        return Strings.split(value, separator);
    }

    public static <K> Enumeration<K> keys(Map<K, ?> map)
    {
        return Collections.enumeration(map.keySet());
    }

    // ---- exception messages ----

    public static String getMessage(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String getErrorMessage(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String describe(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    // ---- helpers of the cache and replication code ----

    public static String nullToEmpty(String value)
    {
        return Strings.nullToEmpty(value);
    }

    public static boolean toBoolean(String value, boolean defaultValue)
    {
        return Strings.toBoolean(value, defaultValue);
    }

    public static int toInt(String value, int defaultValue)
    {
        return Strings.toInt(value, defaultValue);
    }

    /** The index of the item equal to value ignoring case, or -1. */
    public static int indexOf(String[] items, String value)
    {
        return Strings.indexOf(items, value);
    }

    public static String[] split(String value, char separator)
    {
        return Strings.split(value, true, separator, true);
    }

    public static String[] split(String value, boolean trim, char separator)
    {
        return Strings.split(value, trim, separator, true);
    }

    public static String[] split(String value, boolean trim, String separator)
    {
        return Strings.split(value, trim, separator, true);
    }

    /** The text with each ${name} replaced by the value of name. */
    public static String replaceTokens(String text, Map<String, String> values)
    {
        String result = text;
        for (Map.Entry<String, String> e : values.entrySet())
            result = result.replace("${" + e.getKey() + "}", e.getValue());
        return result;
    }

    /** The text with {0}, {1}... replaced by the arguments. */
    public static String format(String pattern, String... arguments)
    {
        return Strings.format(pattern, arguments);
    }

    public static String formatMessage(String pattern, String[] arguments)
    {
        return Strings.format(pattern, arguments);
    }

    public static String messageOf(Exception e)
    {
        return Strings.messageOf(e);
    }

    public static String errorText(Exception e)
    {
        return Strings.errorText(e);
    }

    public static String stackTraceOf(Exception e)
    {
        return Strings.stackTraceOf(e);
    }

    // ---- numbers ----

    public static int parseInt(String value, int defaultValue) throws ConversionException
    {
        return Strings.parseInt(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue)
    {
        return Strings.parseLong(value, defaultValue);
    }

    /** Lenient: defaultValue for text that is not a number. */
    public static double parseDouble(String value, double defaultValue)
    {
        return Strings.parseDouble(value, defaultValue);
    }

    /** Lenient: defaultValue for text that is not a number. */
    public static float parseFloat(String value, float defaultValue)
    {
        return (float) Strings.parseDouble(value, defaultValue);
    }

    public static boolean parseBoolean(String value, boolean defaultValue) throws ConversionException
    {
        return Strings.parseBoolean(value, defaultValue);
    }

    public static int parseIntLocalized(String value, int defaultValue, Locale locale) throws ConversionException
    {
        return Strings.isBlank(value) ? defaultValue
            : (int) integral(value, locale, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static long parseLongLocalized(String value, long defaultValue, Locale locale) throws ConversionException
    {
        return Strings.isBlank(value) ? defaultValue : integral(value, locale, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public static short parseShortLocalized(String value, short defaultValue, Locale locale) throws ConversionException
    {
        return Strings.isBlank(value) ? defaultValue
            : (short) integral(value, locale, Short.MIN_VALUE, Short.MAX_VALUE);
    }

    public static byte parseByteLocalized(String value, byte defaultValue, Locale locale) throws ConversionException
    {
        return Strings.isBlank(value) ? defaultValue
            : (byte) integral(value, locale, Byte.MIN_VALUE, Byte.MAX_VALUE);
    }

    public static double parseDoubleLocalized(String value, double defaultValue, Locale locale) throws ConversionException
    {
        return Strings.isBlank(value) ? defaultValue : localized(value, locale).doubleValue();
    }

    public static float parseFloatLocalized(String value, float defaultValue, Locale locale) throws ConversionException
    {
        return Strings.isBlank(value) ? defaultValue : localized(value, locale).floatValue();
    }

    /** A whole number within [min, max] written in the locale's format. */
    private static long integral(String value, Locale locale, long min, long max) throws ConversionException
    {
        BigDecimal d = localized(value, locale);
        try
        {
            long l = d.stripTrailingZeros().longValueExact();
            if (l >= min && l <= max)
                return l;
        }
        catch (ArithmeticException ex)
        {
        }
        throw new InvalidNumberException(value);
    }

    /** The whole text read as a number in the locale's format (grouping and decimal marks). */
    private static BigDecimal localized(String value, Locale locale) throws ConversionException
    {
        String s = value.trim();
        NumberFormat format = NumberFormat.getInstance(locale == null ? Locale.US : locale);
        if (format instanceof java.text.DecimalFormat)
            ((java.text.DecimalFormat) format).setParseBigDecimal(true);
        ParsePosition pos = new ParsePosition(0);
        Number n = format.parse(s.startsWith("+") ? s.substring(1) : s, pos);
        if (n == null || pos.getIndex() != s.length() - (s.startsWith("+") ? 1 : 0))
            throw new InvalidNumberException(value);
        return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
    }

    // ---- bytes as text ----

    /** Binary content as text (Base64), as the BSON reader delivers it. */
    public static String encode(byte[] bytes)
    {
        return Strings.encodeBase64(bytes);
    }

    public static byte[] decodeBase64(String value) throws ConversionException
    {
        try
        {
            return Strings.decodeBase64(value);
        }
        catch (IllegalArgumentException ex)
        {
            throw new ConversionException("ParseException", "Invalid Base64 value: " + ex.getMessage(), ex);
        }
    }

    public static byte[] getBytes(String value, String charset)
    {
        return Strings.getBytes(value, charset);
    }

    public static byte[] decodeHex(byte[] hex) throws ConversionException
    {
        return Strings.decodeHex(hex);
    }

    public static void encodeHex(byte[] in, int inOffset, byte[] out, int outOffset, int length, boolean upperCase)
    {
        Strings.encodeHex(in, inOffset, out, outOffset, length, upperCase);
    }

    // ---- quoting ----

    /** A name in brackets, any ']' doubled: a.b gives [a.b]. */
    public static String quote(String name)
    {
        return name == null ? null : "[" + name.replace("]", "]]") + "]";
    }

    /** The text with JSON escapes, in double quotes when addQuotes is set. */
    public static String quote(String value, boolean addQuotes)
    {
        StringBuilder sb = new StringBuilder(value.length() + 8);
        if (addQuotes)
            sb.append('"');
        TextUtils.appendEscaped(value, sb);
        if (addQuotes)
            sb.append('"');
        return sb.toString();
    }

    /** The name, without surrounding blanks when trim is set; quotes are kept. */
    public static String normalizeName(String name, boolean trim)
    {
        return name == null || !trim ? name : name.trim();
    }

    // ---- functions and formatters ----

    /** The name a function or formatter is registered under. */
    public static String nameOf(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    public static String getFunctionName(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    public static String functionName(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    public static String toText(int value)
    {
        return Integer.toString(value);
    }

    public static String fromInt(int value)
    {
        return Integer.toString(value);
    }

    public static long toLong(String value, long defaultValue)
    {
        return Strings.toLong(value, defaultValue);
    }


    /**
     * The date the text holds, in the format given or else in any known format; defaultValue for
     * an empty text.
     */
    public static DateValue parseDate(String value, DateValue defaultValue, String format) throws ConversionException
    {
        if (Strings.isNullOrEmpty(value))
            return defaultValue;
        return Strings.isNullOrEmpty(format) ? DateValue.parse(value) : DateValue.parse(value, format);
    }

    /** The folder part of a path (before the last '/' or '\'); "" when there is none. */
    public static String getDirectory(String path)
    {
        return Strings.getDirectoryName(path);
    }

    /**
     * The root of a path: \\server\share of a UNC path, C:\ (or C:) of a drive path, the
     * leading separator of an absolute path, "" of a relative one.
     */
    public static String getRoot(String path)
    {
        if (path.startsWith("\\\\") || path.startsWith("//"))
        {
            int server = indexOfSeparator(path, 2);
            int share = server < 0 ? -1 : indexOfSeparator(path, server + 1);
            return share < 0 ? path : path.substring(0, share);
        }
        if (path.length() >= 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':')
            return path.length() > 2 && (path.charAt(2) == '\\' || path.charAt(2) == '/') ? path.substring(0, 3) : path.substring(0, 2);
        if (path.startsWith("/") || path.startsWith("\\"))
            return path.substring(0, 1);
        return "";
    }

    private static int indexOfSeparator(String path, int from)
    {
        for (int i = from; i < path.length(); i++)
        {
            if (path.charAt(i) == '/' || path.charAt(i) == '\\')
                return i;
        }
        return -1;
    }

    /**
     * The text as a single-line JavaScript string literal body: backslashes, quotes and control
     * characters escaped; in double quotes when padWithQuotes is set. Null gives "".
     */
    public static String jsEscape(String value, boolean padWithQuotes)
    {
        StringBuilder sb = new StringBuilder();
        if (padWithQuotes)
            sb.append('"');
        String text = value == null ? "" : value;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029')
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        if (padWithQuotes)
            sb.append('"');
        return sb.toString();
    }

    public static String intToString(int value)
    {
        return Integer.toString(value);
    }

    /**
     * The text of a JSON string with its escapes (\\n, \\", \\uXXXX, ...) replaced; with lenient
     * set an unknown escape keeps the escaped character.
     */
    public static String unescape(String value, boolean lenient) throws ConversionException
    {
        if (value == null || value.indexOf('\\') < 0)
            return value;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c != '\\' || i + 1 >= value.length())
            {
                sb.append(c);
                continue;
            }
            char e = value.charAt(++i);
            switch (e)
            {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < value.length() && value.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}"))
                    {
                        sb.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    }
                    if (!lenient)
                        throw new ConversionException("unescape", "Invalid \\u escape in [" + value + "].");
                    sb.append(e);
                    break;
                case '"': case '\\': case '/':
                    sb.append(e);
                    break;
                default:
                    if (!lenient)
                        throw new ConversionException("unescape", "Invalid escape \\" + e + " in [" + value + "].");
                    sb.append(e);
            }
        }
        return sb.toString();
    }

    /** The format with {0} replaced by the value. */
    public static String formatSingle(String format, String value)
    {
        return format == null ? value : format.replace("{0}", value == null ? "" : value);
    }

    /**
     * Whether the path matches the pattern segment by segment ('*' matches any one name).
     */
    public static boolean pathMatches(String pattern, String path)
    {
        if (pattern == null || path == null)
            return false;
        String[] p = pattern.split("/", -1);
        String[] s = path.split("/", -1);
        if (p.length != s.length)
            return false;
        for (int i = 0; i < p.length; i++)
        {
            if (!p[i].equals("*") && !p[i].equals(s[i]))
                return false;
        }
        return true;
    }

    /** base and name joined by one separator; name alone when base is empty. */
    public static String combinePath(String base, String name) {
        return Strings.combinePath(base, name, false);
    }

    /** Whether the path names an existing file. */
    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new java.io.File(path).isFile();
    }

    /** Whether both are null or both are the same text. */
    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The text as a key matched without case: lower case (null stays null). */
    public static String toLowerKey(String value) {
        return value == null ? null : value.toLowerCase();
    }

    /** A new object of the class, made by its public no-argument constructor. */
    public static Object newInstance(Class type) throws ConversionException {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ConversionException("ByteCodec", "The class " + type.getName() + " could not be made: " + e, e);
        }
    }
}
